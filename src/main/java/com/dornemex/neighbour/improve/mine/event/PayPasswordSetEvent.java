package com.dornemex.neighbour.improve.mine.event;

/**
 * Posted when the pay password has been set; the bank card screen marks it as set.
 */
public class PayPasswordSetEvent {
}
