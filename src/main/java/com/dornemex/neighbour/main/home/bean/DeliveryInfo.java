/*
 * Holds a delivery fee as a double and a method type as an int, both 0 until set.
 */
package com.dornemex.neighbour.main.home.bean;

public class DeliveryInfo {
  private double fee;
  private int methodType;

  public double getFee() {
    return fee;
  }

  public void setFee(double fee) {
    this.fee = fee;
  }

  public int getMethodType() {
    return methodType;
  }

  public void setMethodType(int methodType) {
    this.methodType = methodType;
  }
}
