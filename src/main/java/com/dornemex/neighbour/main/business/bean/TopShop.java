/*
 * Top-shop block for the home screen: a header image URL and a list of shops.
 */
package com.dornemex.neighbour.main.business.bean;

import java.util.List;

public class TopShop {

    private String imgUrl;
    /**
     * Shops shown in the block; MainPresenterImpl.loadTopShop hands the whole TopShop to
     * HomeView.showTopShop unchanged.
     */
    private List<Shop> merchantList;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<Shop> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(List<Shop> merchantList) {
        this.merchantList = merchantList;
    }

}
