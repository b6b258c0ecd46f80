/*
 * Describes a product type by id and name. It nests the same type as a list of child types, which
 * forms a tree of levels, and carries a selected flag for the UI.
 */
package com.dornemex.neighbour.main.business.bean;

import java.util.List;

/**
 * A product type. First-level types carry their second-level types in
 * productTypeLevelTwoVoList; selected is the UI selection.
 */
public class ProductType {

    private String productTypeId;
    private String productTypeName;
    /**
     * Children use this same class, so they have their own list field. Its getter has no matching
     * setter, and it can return null when nothing was filled in.
     */
    private List<ProductType> productTypeLevelTwoVoList;
    private boolean selected;

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public List<ProductType> getProductTypeLevelTwoVoList() {
        return productTypeLevelTwoVoList;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Nothing here clears the flag on other types, so callers have to unselect the previous type
     * themselves.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
