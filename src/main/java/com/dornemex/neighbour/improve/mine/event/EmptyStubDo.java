/*
 * Declares an empty public class with no fields or methods.
 */
package com.dornemex.neighbour.improve.mine.event;

public class EmptyStubDo {

}
