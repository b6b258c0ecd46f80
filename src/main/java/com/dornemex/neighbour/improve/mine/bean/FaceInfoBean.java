/*
 * Carries two public strings, a face URL and a file ID.
 */
package com.dornemex.neighbour.improve.mine.bean;

public class FaceInfoBean {
    public String faceUrl;
    public String fileID;
}
