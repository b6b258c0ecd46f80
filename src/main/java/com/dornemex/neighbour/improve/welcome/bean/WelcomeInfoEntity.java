package com.dornemex.neighbour.improve.welcome.bean;

import java.util.List;

/**
 * Launch information: the images the welcome screen may show.
 */
public class WelcomeInfoEntity {

    private List<WelcomeImageEntity> launchImageList;

    public List<WelcomeImageEntity> getLaunchImageList() {
        return launchImageList;
    }
}
