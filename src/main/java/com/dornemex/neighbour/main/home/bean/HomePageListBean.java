/*
 * Holds the home page's list of SectionBean entries plus an int systemSet that reads 0 when never
 * set.
 */
package com.dornemex.neighbour.main.home.bean;

import java.util.List;

public class HomePageListBean{

    /**
     * java.util.List here is the same imported List the accessors use.
     */
    private java.util.List<SectionBean> homePageSchemaList;
    private int systemSet;

    public List<SectionBean> getHomePageSchemaList() {
        return homePageSchemaList;
    }

    public void setHomePageSchemaList(List<SectionBean> homePageSchemaList) {
        this.homePageSchemaList = homePageSchemaList;
    }

    public int getSystemSet() {
        return systemSet;
    }

    public void setSystemSet(int systemSet) {
        this.systemSet = systemSet;
    }

}
