package com.dornemex.neighbour.improve.mine.event;

/**
 * Posted when the user has logged out.
 */
public class LogoutEvent {
}
