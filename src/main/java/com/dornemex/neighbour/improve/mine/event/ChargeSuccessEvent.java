package com.dornemex.neighbour.improve.mine.event;

/**
 * Posted when a wallet charge has succeeded; the charge screen closes on it.
 */
public class ChargeSuccessEvent {
}
