package com.dornemex.neighbour.main.home.bean;

import java.util.List;

/**
 * One group of cities under an index title such as "A".
 */
public class CityInfoBean {

  private String title;
  private List<CityInfo> cities;

  public String getTitle() {
    return title;
  }

  public List<CityInfo> getCities() {
    return cities;
  }
}
