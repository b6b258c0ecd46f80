package com.dornemex.neighbour.main.service.bean;

/**
 * One menu in a service group grid. flag "SIN" marks a menu whose target page is fetched first.
 */
public class ServiceMenuBean {
    private String icon;
    private String name;
    private String url;
    private String flag;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFlag() {
        return flag;
    }
}
