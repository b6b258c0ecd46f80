/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), not served here: small working
 * replacement with the members this app calls.
 */
package com.chad.library.adapter.base.entity;

/**
 * A list item that names the view type it is shown with. The app's beans extend it and may
 * override getItemType.
 */
public class MultiItemEntity {
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
