package com.dornemex.neighbour.main.home.bean;

/**
 * One room a coupon can be used for.
 */
public class RoomBean {

  private String roomId;
  private String roomName;

  public String getRoomId() {
    return roomId;
  }

  public String getRoomName() {
    return roomName;
  }
}
