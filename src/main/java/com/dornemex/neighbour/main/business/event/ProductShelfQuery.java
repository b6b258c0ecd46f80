/*
 * Carries the parameters of a query about a product shelf: an index array, a shelf id, an optional
 * product id and a count. Each constructor fills a different subset of these fields, and any field
 * it does not set keeps its Java default (null for the array and strings). No setters exist, so
 * the values are fixed once the object is built.
 */
package com.dornemex.neighbour.main.business.event;

public class ProductShelfQuery {

    /**
     * The caller's array is stored by reference, so later changes the caller makes to that array
     * show through getIndexes.
     */
    private int[]   indexes;
    private String  productShelfId;
    /**
     * No constructor or setter assigns this field, so getCount always returns 1.
     */
    private int     count = 1; // 数量
    private String  productID; // 商品id

    public ProductShelfQuery() {
        super();
    }

    public ProductShelfQuery(String productShelfId) {
        super();
        this.productShelfId = productShelfId;
    }

    public ProductShelfQuery(int[] indexes, String productShelfId) {
        super();
        this.indexes = indexes;
        this.productShelfId = productShelfId;
    }

    public ProductShelfQuery(int[] indexes, String productShelfId, String productID) {
        super();
        this.indexes = indexes;
        this.productShelfId = productShelfId;
        this.productID = productID;
    }

    public int[] getIndexes() {
        return indexes;
    }
    
    public String getProductShelfId() {
        return productShelfId;
    }    
    
    public String getProductID() {
        return productID;
    }

    public int getCount() {
        return count;
    }
}
