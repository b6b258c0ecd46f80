package com.dornemex.neighbour.main.business.bean;

/**
 * One banner of the shop tab. advType selects the target: 0 notice detail (id), 1 outer link
 * (outUrl), 2 activity, 3 commerce activity, 4 product detail, 5 product tag (billId). A non-empty
 * targetAppId opens a WeChat mini program at outUrl instead.
 */
public class BusinessBannerInfo {

    private String id;
    private String title;
    private String url;
    private String outUrl;
    private String billId;
    private String targetAppId;
    private int advType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public String getBillId() {
        return billId;
    }

    public String getTargetAppId() {
        return targetAppId;
    }

    public int getAdvType() {
        return advType;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }
}
