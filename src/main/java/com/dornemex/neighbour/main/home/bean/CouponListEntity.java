/*
 * Wraps a list of CouponEntity under rows; rows stays null until set.
 */
package com.dornemex.neighbour.main.home.bean;

import java.util.List;

public class CouponListEntity {

  private List<CouponEntity> rows;

  public List<CouponEntity> getRows() {
    return rows;
  }

  public void setRows(List<CouponEntity> rows) {
    this.rows = rows;
  }
}
