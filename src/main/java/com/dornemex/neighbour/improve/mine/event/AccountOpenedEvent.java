package com.dornemex.neighbour.improve.mine.event;

/**
 * Posted when a wallet account has been opened, by the open-card form and by the verification
 * screen; the open-card form closes on it.
 */
public class AccountOpenedEvent {
}
