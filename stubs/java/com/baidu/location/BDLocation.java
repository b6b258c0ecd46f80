// Stand-in for the Baidu location SDK's BDLocation (not served here): one location result. Plain
// stand-in: the stand-in client only makes results without a fix, whose coordinates are 0, whose
// city, description and address fields are null and whose POI list is empty.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    private final Address address = new Address();
    private final List<Poi> poiList = new ArrayList<>();
    private double latitude;
    private double longitude;
    private String city;
    private String locationDescribe;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public Address getAddress() {
        return address;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
