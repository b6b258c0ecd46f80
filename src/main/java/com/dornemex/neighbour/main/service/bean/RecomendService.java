/*
 * Describes one recommended service entry: a numeric type, a picture URL and three target URLs.
 * When one is clicked, ServiceFragment reads only the type and the matching URL field.
 */
package com.dornemex.neighbour.main.service.bean;

public class RecomendService {
    /**
     * ServiceFragment opens outerUrl for type 1 and builds a page URL from serviceUrlApp for type
     * 8; other values lead to an empty URL.
     */
    private int type;
    private String adPicUrl;
    private String serviceUrlH5;
    private String serviceUrlApp;
    private String outerUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    public String getServiceUrlH5() {
        return serviceUrlH5;
    }

    public void setServiceUrlH5(String serviceUrlH5) {
        this.serviceUrlH5 = serviceUrlH5;
    }

    public String getServiceUrlApp() {
        return serviceUrlApp;
    }

    public void setServiceUrlApp(String serviceUrlApp) {
        this.serviceUrlApp = serviceUrlApp;
    }

    public String getOuterUrl() {
        return outerUrl;
    }

    public void setOuterUrl(String outerUrl) {
        this.outerUrl = outerUrl;
    }
}
