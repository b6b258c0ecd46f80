/*
 * Holds a services menu response: recently used items, every service grouped under titles, and
 * recommended items, all as MenuBean lists. The fields stay null until their setters run.
 */
package com.dornemex.neighbour.main.service.bean;

import java.util.List;

public class BaseMenuBean {

    private List<MenuBean> latestUseServiceList;
    private List<AllServiceListBean> allServiceList;
    private List<MenuBean> recommendServiceList;

    public List<MenuBean> getLatestUseServiceList() {
        return latestUseServiceList;
    }

    public void setLatestUseServiceList(List<MenuBean> latestUseServiceList) {
        this.latestUseServiceList = latestUseServiceList;
    }

    public List<AllServiceListBean> getAllServiceList() {
        return allServiceList;
    }

    public void setAllServiceList(List<AllServiceListBean> allServiceList) {
        this.allServiceList = allServiceList;
    }

    public List<MenuBean> getRecommendServiceList() {
        return recommendServiceList;
    }

    public void setRecommendServiceList(List<MenuBean> recommendServiceList) {
        this.recommendServiceList = recommendServiceList;
    }

    /**
     * One titled section of the full service list with its own MenuBean items.
     */
    public static class AllServiceListBean {
        private String title;
        private List<MenuBean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<MenuBean> getList() {
            return list;
        }

        public void setList(List<MenuBean> list) {
            this.list = list;
        }
    }
}
