package com.dornemex.neighbour.main.home.bean;

/**
 * One row of the city list: type 0 a city, type 1 a group title.
 */
public class CityInfo {

  private int type;
  private String name;
  private String fullName;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFullName() {
    return fullName;
  }
}
