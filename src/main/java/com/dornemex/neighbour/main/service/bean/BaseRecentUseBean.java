/*
 * Wraps the recently used services list that the recent-use row shows.
 */
package com.dornemex.neighbour.main.service.bean;

import java.util.List;

public class BaseRecentUseBean {
    private List<RecentUseBean> latestUseServiceList;

    public List<RecentUseBean> getLatestUseServiceList() {
        return latestUseServiceList;
    }

    public void setLatestUseServiceList(List<RecentUseBean> latestUseServiceList) {
        this.latestUseServiceList = latestUseServiceList;
    }
}
