package com.dornemex.neighbour.main.service.bean;

/**
 * One recently used service. The icon and url may be absolute ("http...") or relative to the
 * base URL.
 */
public class RecentUseBean {
    private String icon;
    private String name;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
