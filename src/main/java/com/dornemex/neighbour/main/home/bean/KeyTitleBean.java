/*
 * Carries a title string as a list item whose item type is always 2.
 */
package com.dornemex.neighbour.main.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class KeyTitleBean extends MultiItemEntity {

  public String title;

  public KeyTitleBean(String title) {
    this.title = title;
  }

  @Override
  public int getItemType() {
    return 2;
  }
}
