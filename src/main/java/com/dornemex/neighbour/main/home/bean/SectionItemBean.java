/*
 * Carries the data for one item in a home-page section: product fields such as name, image, shelf
 * id, prices, delivery methods and sale flags, plus jump fields (h5URL, targetID, targetAppId) and
 * section-detail fields. It is a plain holder, so every getter returns its field and every setter
 * stores its argument unchanged, with no checks or conversion. Because it implements Serializable,
 * it can be written by Java serialization only if the delivery-method list and each DeliveryInfo
 * in it are serializable too. Otherwise a NotSerializableException is thrown.
 */
package com.dornemex.neighbour.main.home.bean;

import java.io.Serializable;
import java.util.List;

public class SectionItemBean implements CommonJump,Serializable {

    /**
     * These flags are plain ints, not booleans, and the class puts no limit on their values; an
     * unset flag reads 0, the Java default.
     */
    private int isHotSale;
    private int isActivity;
    /**
     * Prices are doubles with no unset marker, so a missing activity price and a real price of
     * zero both read 0.0.
     */
    private double activityPrice;

    /**
     * The only non-String reference field that is not a String; it stays null until
     * setDeliveryMethodVoList is called.
     */
    private List<DeliveryInfo> deliveryMethodVoList;
    //商品图片
    private String productImg;
    private String productShelfId;

    private  String address;
    private int isBanner;
    private String sectionId;

    private double priceDiscount;
    private String productName;

    private String iconUrl;
    private String h5URL;
    /**
     * The jump fields targetID, h5URL and targetAppId are independent Strings, and the bean does
     * nothing to make them agree with each other.
     */
    private String targetID;
    private String sectionDetailId;
    private String sectionDetailName;
    /**
     * The detail type is an int whose values are not checked here; an unset type reads 0.
     */
    private int sectionDetailType;
    private int isSellOut;

    private String id;
    private String title;
    /**
     * The creation time is kept as the raw String it was given and is never parsed, so ordering or
     * comparing times is up to the caller.
     */
    private String createTime;


    private String imageUrl;
    private String thumbUrl;
    private String targetAppId;

    public int getIsHotSale() {
        return isHotSale;
    }

    public void setIsHotSale(int isHotSale) {
        this.isHotSale = isHotSale;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public double getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(double activityPrice) {
        this.activityPrice = activityPrice;
    }

    /**
     * This returns the stored list itself, not a copy, so any change a caller makes to it also
     * changes this bean.
     */
    public List<DeliveryInfo> getDeliveryMethodVoList() {
        return deliveryMethodVoList;
    }

    /**
     * The list reference is kept as given, so later changes by the caller show through this bean,
     * and null is accepted.
     */
    public void setDeliveryMethodVoList(List<DeliveryInfo> deliveryMethodVoList) {
        this.deliveryMethodVoList = deliveryMethodVoList;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }


    public String getProductShelfId() {
        return productShelfId;
    }

    public void setProductShelfId(String productShelfId) {
        this.productShelfId = productShelfId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsBanner() {
        return isBanner;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(double priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getH5URL() {
        return h5URL;
    }

    public void setH5URL(String h5URL) {
        this.h5URL = h5URL;
    }

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public String getSectionDetailId() {
        return sectionDetailId;
    }

    public void setSectionDetailId(String sectionDetailId) {
        this.sectionDetailId = sectionDetailId;
    }

    public String getSectionDetailName() {
        return sectionDetailName;
    }

    public void setSectionDetailName(String sectionDetailName) {
        this.sectionDetailName = sectionDetailName;
    }

    public int getSectionDetailType() {
        return sectionDetailType;
    }

    public void setSectionDetailType(int sectionDetailType) {
        this.sectionDetailType = sectionDetailType;
    }

    public void setSectionDetaiType(int sectionDetailType) {
    }

    public int getIsSellOut() {
        return isSellOut;
    }

    public void setIsSellOut(int isSellOut) {
        this.isSellOut = isSellOut;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTargetAppId() {
        return targetAppId;
    }

    public void setTargetAppId(String targetAppId) {
        this.targetAppId = targetAppId;
    }

}
