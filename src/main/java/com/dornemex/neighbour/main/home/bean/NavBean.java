/*
 * Defines five navigation entries, each with a title and an attribute id; CENTER holds an empty
 * title and -1 instead.
 */
package com.dornemex.neighbour.main.home.bean;

import com.dornemex.neighbour.R;

public enum NavBean {
  HOME("首页", R.attr.ic_home),
  SERVICE("服务", R.attr.ic_service),
  CENTER("", -1),
  BUSINESS("商圈", R.attr.ic_business),
  MINE("我的", R.attr.ic_mine);

  public String title;
  public int res;
  /**
   * This is mutable state on a shared enum constant, so writes are visible everywhere the constant
   * is used.
   */
  public boolean check;
  public String iconUrl;


  NavBean(String title, int res) {
    this.title = title;
    this.res = res;
  }

}
