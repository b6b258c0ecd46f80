/*
 * Carries one coupon's ids, name, money limits, usable time range and per-user quantities, with
 * plain getters and setters and no checks. Money amounts and times are kept as strings, so any
 * comparison or arithmetic needs parsing first. The two quantities are ints that read 0 when never
 * set.
 */
package com.dornemex.neighbour.main.home.bean;

import java.util.List;

public class CouponEntity {

  /**
   * Stays null until setRoomCusList runs; the getter hands out this same list, so changes made
   * through it show up here.
   */
  private List<RoomBean> roomCusList;
  protected String roomId;
  protected String roomName;
  protected String name;
  protected String couponId;
  /**
   * limitMoney and deductMoney are text; the standard number parsers throw on null or non-numeric
   * text.
   */
  protected String limitMoney;
  protected String deductMoney;
  protected String canuseStartTime;
  protected String canuseEndTime;
  /**
   * Protected, so subclasses and classes in this package can read these fields without the
   * getters.
   */
  protected int userlimitQuantity;
  protected int getedCount;
  private String moneyDefineName;
  private String moneyDefineId;

  public List<RoomBean> getRoomCusList() {
    return roomCusList;
  }

  public void setRoomCusList(List<RoomBean> roomCusList) {
    this.roomCusList = roomCusList;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCouponId() {
    return couponId;
  }

  public void setCouponId(String couponId) {
    this.couponId = couponId;
  }

  public String getLimitMoney() {
    return limitMoney;
  }

  public void setLimitMoney(String limitMoney) {
    this.limitMoney = limitMoney;
  }

  public String getDeductMoney() {
    return deductMoney;
  }

  public void setDeductMoney(String deductMoney) {
    this.deductMoney = deductMoney;
  }

  public String getCanuseStartTime() {
    return canuseStartTime;
  }

  public void setCanuseStartTime(String canuseStartTime) {
    this.canuseStartTime = canuseStartTime;
  }

  public String getCanuseEndTime() {
    return canuseEndTime;
  }

  public void setCanuseEndTime(String canuseEndTime) {
    this.canuseEndTime = canuseEndTime;
  }

  public int getUserlimitQuantity() {
    return userlimitQuantity;
  }

  public void setUserlimitQuantity(int userlimitQuantity) {
    this.userlimitQuantity = userlimitQuantity;
  }

  public int getGetedCount() {
    return getedCount;
  }

  public void setGetedCount(int getedCount) {
    this.getedCount = getedCount;
  }

  public String getRoomName() {
    return roomName;
  }

  public void setRoomName(String roomName) {
    this.roomName = roomName;
  }

  public String getMoneyDefineName() {
    return moneyDefineName;
  }

  public void setMoneyDefineName(String moneyDefineName) {
    this.moneyDefineName = moneyDefineName;
  }

  public String getMoneyDefineId() {
    return moneyDefineId;
  }

  public void setMoneyDefineId(String moneyDefineId) {
    this.moneyDefineId = moneyDefineId;
  }
}
