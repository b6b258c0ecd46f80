/*
 * Holds seven public string fields of a push message and prints them all in toString.
 */
package com.dornemex.neighbour.improve.common.bean;

public class PushContentBean {

    public String id;

    public String isToDetail;

    public String type;

    public String url;

    public String title;

    public String notice_content;

    public String sound;

    /**
     * notice_content is printed under the label content, so log lines do not match the field name.
     */
    @Override
    public String toString() {
        return "PushContentBean{" +
                "id='" + id + '\'' +
                ", isToDetail='" + isToDetail + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", content='" + notice_content + '\'' +
                ", sound='" + sound + '\'' +
                '}';
    }
}
