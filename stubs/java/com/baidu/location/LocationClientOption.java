// Stand-in for the Baidu location SDK's LocationClientOption (not served here): the settings a
// location request is made with.
package com.baidu.location;

/**
 * Holds the settings a location request would be made with; each setter only stores its value, and
 * nothing in this stub reads any of them back.
 */
public class LocationClientOption {
    public enum LocationMode { Fuzzy_Locating }

    private LocationMode locationMode;
    private String coorType;
    private int scanSpan;
    private boolean needAddress;
    private boolean needLocationDescribe;
    private boolean openGps;
    private String addrType;
    private int priority;
    private String serviceName;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int spanMs) {
        scanSpan = spanMs;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needLocationDescribe = need;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setServiceName(String name) {
        serviceName = name;
    }
}
