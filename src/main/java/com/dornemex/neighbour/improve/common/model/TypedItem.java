/*
 * Carries one public, mutable int type; the no-argument constructor leaves it 0.
 */
package com.dornemex.neighbour.improve.common.model;

public class TypedItem {
    public int type;

    public TypedItem(int type) {
        this.type = type;
    }

    public TypedItem() { }
}
