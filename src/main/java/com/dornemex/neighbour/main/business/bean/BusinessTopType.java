/*
 * Holds a shop tab's label and whether that tab is selected. Callers set both fields freely, and
 * nothing here keeps only one tab selected.
 */
package com.dornemex.neighbour.main.business.bean;

/**
 * One tab of the shop tab strip.
 */
public class BusinessTopType {

    private String typeName;
    private boolean selected;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
