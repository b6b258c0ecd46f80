package com.dornemex.neighbour.improve.mine.bean;

/**
 * Result of the card protocol query. Callers only need the query to succeed and read no field.
 */
public class CardProtocolStatus {
}
