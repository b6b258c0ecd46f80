/*
 * Holds the service page data: recommended entries, grouped common services and an integer
 * systemSet. ServiceFragment.showServiceData shows or hides the recommended row by the first list
 * and rebuilds the group list from the second.
 */
package com.dornemex.neighbour.main.service.bean;

import java.util.List;

public class ServiceBean {
    /**
     * An empty list hides the recommended row in ServiceFragment.
     */
    private List<RecomendService> recommendServerces;
    private List<ServiceMenuGroupBean> commonlyUsedServerces;
    /**
     * An int, so it is 0 until setSystemSet assigns a value.
     */
    private int systemSet;

    public List<RecomendService> getRecommendServerces() {
        return recommendServerces;
    }

    public void setRecommendServerces(List<RecomendService> recommendServerces) {
        this.recommendServerces = recommendServerces;
    }

    public List<ServiceMenuGroupBean> getCommonlyUsedServerces() {
        return commonlyUsedServerces;
    }

    public void setCommonlyUsedServerces(List<ServiceMenuGroupBean> commonlyUsedServerces) {
        this.commonlyUsedServerces = commonlyUsedServerces;
    }

    public int getSystemSet() {
        return systemSet;
    }

    public void setSystemSet(int systemSet) {
        this.systemSet = systemSet;
    }
}
