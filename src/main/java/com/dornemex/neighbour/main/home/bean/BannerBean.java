/*
 * Holds one home banner entry as public string fields read and written directly; even yes/no
 * values such as isShowCancelButton are text, so callers compare strings.
 */
package com.dornemex.neighbour.main.home.bean;

/**
 * 首页轮播图 bean
 */
public class BannerBean {
    public String imageUrl; //图片地址
    public String title;  //标题
    public String type;
    public String url; //点击跳转链接
    public String id;
    public String showType;
    public String isShowCancelButton;
    public String confirmButtonText;
    public String textPrompt;

    public String billID;
    public String productShelfId;
    public String appType;  //跳转目标
    public String targetID; //跳转具体信息id
}
