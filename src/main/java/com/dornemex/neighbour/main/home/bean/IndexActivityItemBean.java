package com.dornemex.neighbour.main.home.bean;

/**
 * One activity card of the home activity section (section type 3).
 */
public class IndexActivityItemBean {

  private String id;
  private String title;
  private String imageUrl;
  private String expDateStr;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getExpDateStr() {
    return expDateStr;
  }
}
