/*
 * Plain data holder for one product, used for product lists, search results and hot products.
 * MainPresenterImpl also copies its name, thumbnail, discount price, shelf id, sell-out, activity
 * and hot-sale values into SectionItemBean entries for the recommended-products section. The class
 * has no logic of its own; all values come from whoever sets them.
 */
package com.dornemex.neighbour.main.business.bean;

import java.util.ArrayList;

public class Product {

    private String nameMini;
    private String pic_url;
    private String prdtId;
    private String prdtName;
    private String prdtShelftId;
    private double price;
    private double priceDiscount;
    private String thumb_url;
    private double activityPrice;
    /**
     * Stored as an int, not a boolean; MainPresenterImpl copies it unchanged into
     * SectionItemBean.setIsActivity, so the meaning of each value is left to the views that read
     * it.
     */
    private int isActivity;
    private int isHotSale;
    /**
     * Also an int flag, copied as-is into SectionItemBean.setIsSellOut when the hot-sale section
     * is built.
     */
    private int isSellOut;
    /**
     * The getter and setter for this list are named getProductDiscount and setProductDiscount, not
     * after the field, so code looking for the field by its accessor name must use those methods.
     */
    private ArrayList<ProductDiscount> discount4ProductVoList;
    private String productShelfName;

    public int getIsSellOut() {
        return isSellOut;
    }

    public void setIsSellOut(int isSellOut) {
        this.isSellOut = isSellOut;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public int getIsHotSale() {
        return isHotSale;
    }

    public void setIsHotSale(int isHotSale) {
        this.isHotSale = isHotSale;
    }

    public String getNameMini() {
        return nameMini;
    }

    public void setNameMini(String nameMini) {
        this.nameMini = nameMini;
    }

    /**
     * Full-size picture URL; the hot-sale section uses thumb_url instead, so this value never
     * reaches SectionItemBean.
     */
    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPrdtId() {
        return prdtId;
    }

    public void setPrdtId(String prdtId) {
        this.prdtId = prdtId;
    }

    public String getPrdtName() {
        return prdtName;
    }

    public void setPrdtName(String prdtName) {
        this.prdtName = prdtName;
    }

    /**
     * Shelf id for the product; the hot-sale section passes it to
     * SectionItemBean.setProductShelfId.
     */
    public String getPrdtShelftId() {
        return prdtShelftId;
    }

    public void setPrdtShelftId(String prdtShelftId) {
        this.prdtShelftId = prdtShelftId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Discount price, which the hot-sale section shows as the item's price instead of price.
     */
    public double getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(double priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    /**
     * Separate price used together with isActivity; both are copied into SectionItemBean side by
     * side.
     */
    public double getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(double activityPrice) {
        this.activityPrice = activityPrice;
    }

    /**
     * Returns the list held in discount4ProductVoList; null unless the setter or a parser filled
     * it.
     */
    public ArrayList<ProductDiscount> getProductDiscount() {
        return discount4ProductVoList;
    }

    public void setProductDiscount(ArrayList<ProductDiscount> discount4ProductVoList) {
        this.discount4ProductVoList = discount4ProductVoList;
    }

    public String getProductShelfName() {
        return productShelfName;
    }

    public void setProductShelfName(String productShelfName) {
        this.productShelfName = productShelfName;
    }
}
