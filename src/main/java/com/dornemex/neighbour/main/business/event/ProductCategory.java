/*
 * Holds one string value that is set in the constructor and read back through getValue, with no
 * way to change it afterwards.
 */
package com.dornemex.neighbour.main.business.event;

public class ProductCategory {
    private String value;

    public ProductCategory(String value) {
        this.value=value;
    }

    public String getValue() {
        return value;
    }
}
