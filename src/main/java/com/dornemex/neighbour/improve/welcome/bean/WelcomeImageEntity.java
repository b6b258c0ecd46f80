package com.dornemex.neighbour.improve.welcome.bean;

/**
 * One launch image. imageType "5" is the launch loading page.
 */
public class WelcomeImageEntity {

    private String imageType;
    private String imageUrl;

    public String getImageType() {
        return imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
