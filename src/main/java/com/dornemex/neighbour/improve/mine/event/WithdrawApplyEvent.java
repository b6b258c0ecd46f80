package com.dornemex.neighbour.improve.mine.event;

/**
 * Posted when a withdrawal application has been submitted; the withdrawal screen closes on it.
 */
public class WithdrawApplyEvent {
}
