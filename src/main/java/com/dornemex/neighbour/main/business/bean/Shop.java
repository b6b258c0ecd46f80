package com.dornemex.neighbour.main.business.bean;

import com.dornemex.neighbour.main.home.bean.DeliveryInfo;

import java.util.List;

/**
 * One merchant of the top shop list. showTopShop copies these fields into a SectionItemBean.
 */
public class Shop {

    private String id;
    private String name;
    private String address;
    private String storePic;
    private List<DeliveryInfo> deliveryMethodVoList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getStorePic() {
        return storePic;
    }

    public List<DeliveryInfo> getDeliveryMethodVoList() {
        return deliveryMethodVoList;
    }
}
