package com.dornemex.neighbour.improve.circle.bean;

import java.util.List;
import java.util.Objects;

/**
 * 朋友圈动态. Read from the list and detail requests, and sent as JSON when a new post is
 * published. type is one of the CircleAdapter TYPE_ values (text, image, video, link).
 */
public class CircleItem {
    private String id;
    private String userId;
    private String userName;
    private String headPhoto;
    private String type;
    private String content;
    /**
     * Compared as a string against the last seen time, so it keeps one fixed date format.
     */
    private String createDateStr;
    private String address;
    private double latitude;
    private double longitude;
    private int visitorvisible;
    private String h5Title;
    private String h5URL;
    private List<String> fileIdList;
    private List<String> bigPicList;
    private List<String> smallPicList;
    private List<User> thumbUpList;
    private List<Comment> commentVoList;
    /**
     * UI state only: whether the content text is shown in full. Not sent when publishing.
     */
    private transient boolean expand;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setVisitorvisible(int visitorvisible) {
        this.visitorvisible = visitorvisible;
    }

    public String getH5Title() {
        return h5Title;
    }

    public void setH5Title(String h5Title) {
        this.h5Title = h5Title;
    }

    public String getH5URL() {
        return h5URL;
    }

    public void setH5URL(String h5URL) {
        this.h5URL = h5URL;
    }

    public void setFileIdList(List<String> fileIdList) {
        this.fileIdList = fileIdList;
    }

    public List<String> getBigPicList() {
        return bigPicList;
    }

    public void setBigPicList(List<String> bigPicList) {
        this.bigPicList = bigPicList;
    }

    public List<String> getSmallPicList() {
        return smallPicList;
    }

    public void setSmallPicList(List<String> smallPicList) {
        this.smallPicList = smallPicList;
    }

    /**
     * Returns the stored list itself, or null when the post has no thumb-ups.
     */
    public List<User> getThumbUpList() {
        return thumbUpList;
    }

    public void setThumbUpList(List<User> thumbUpList) {
        this.thumbUpList = thumbUpList;
    }

    /**
     * Returns the stored list itself, or null when the post has no comments.
     */
    public List<Comment> getCommentVoList() {
        return commentVoList;
    }

    public void setCommentVoList(List<Comment> commentVoList) {
        this.commentVoList = commentVoList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /** The same post whatever object carries it: posts are told apart by id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CircleItem && Objects.equals(id, ((CircleItem) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
