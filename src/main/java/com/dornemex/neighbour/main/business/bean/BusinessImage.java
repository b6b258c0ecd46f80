package com.dornemex.neighbour.main.business.bean;

/**
 * Image JSON held in a section item's iconUrl.
 */
public class BusinessImage {

    private String thumbUrl;

    public String getThumbUrl() {
        return thumbUrl;
    }
}
