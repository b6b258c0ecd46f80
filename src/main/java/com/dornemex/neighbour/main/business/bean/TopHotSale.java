package com.dornemex.neighbour.main.business.bean;

import java.util.List;

/**
 * Hot-sale products of the project, filling the shop tab's hot-sale section.
 */
public class TopHotSale {

    private List<Product> productList;

    public List<Product> getProductList() {
        return productList;
    }
}
