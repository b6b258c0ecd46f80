/*
 * Mutable holder for a single public int status, with no behaviour of its own.
 */
package com.dornemex.neighbour.main.home.event;

public class HomeStatus {
    public int status;
}
