package com.dornemex.neighbour.main.home.bean;

/**
 * Whether a door may open for the user. Statuses 3 to 7 mean arrears; 6 also blocks opening.
 */
public class DoorControlledBean {

  private int status;
  // yyyy-MM-dd
  private String earliestOweDate;
  private String amount;

  public int getStatus() {
    return status;
  }

  public String getEarliestOweDate() {
    return earliestOweDate;
  }

  public String getAmount() {
    return amount;
  }
}
