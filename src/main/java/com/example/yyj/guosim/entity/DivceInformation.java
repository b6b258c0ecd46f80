package com.example.yyj.guosim.entity;

/**
 * One lock saved in the local device table: its name, key, battery level, device type code, MAC
 * address and device id. Every value is kept as the text stored in the table.
 */
public class DivceInformation {

    private String lockname;
    private String key;
    private String electricity;
    private String devicetype;
    private String mac;
    private String deviceid;

    public String getLockname() {
        return lockname;
    }

    public void setLockname(String lockname) {
        this.lockname = lockname;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
}
