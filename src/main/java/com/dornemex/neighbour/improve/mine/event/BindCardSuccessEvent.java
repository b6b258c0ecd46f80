package com.dornemex.neighbour.improve.mine.event;

/**
 * Posted when a bank card has been bound or changed. The change-card screen closes on it and the
 * bank card screen reloads the card.
 */
public class BindCardSuccessEvent {
}
