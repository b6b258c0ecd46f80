/*
 * Holds an id, a thumbnail URL and a URL as public strings, printing all three in toString.
 */
package com.dornemex.neighbour.improve.common.bean;

public class SaveFileBean {

    public String id;
    public String thumbUrl;
    public String url;

    @Override
    public String toString() {
        return "SaveFileBean{" +
                "id='" + id + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
