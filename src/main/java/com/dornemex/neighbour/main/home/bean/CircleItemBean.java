/*
 * Pairs a list of user icon strings with a count; count is stored on its own, not derived from the
 * list size.
 */
package com.dornemex.neighbour.main.home.bean;

import java.util.List;

public class CircleItemBean {
  private List<String> userIcon;
  private int count;

  public List<String> getUserIcon() {
    return userIcon;
  }

  public void setUserIcon(List<String> userIcon) {
    this.userIcon = userIcon;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
