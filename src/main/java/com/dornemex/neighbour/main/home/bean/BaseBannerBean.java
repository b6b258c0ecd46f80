package com.dornemex.neighbour.main.home.bean;

import java.util.List;

/**
 * Banner rows of one advertising place (home carousel, home popup, launch ad).
 */
public class BaseBannerBean {

  private List<BannerBean> rows;

  public List<BannerBean> getRows() {
    return rows;
  }
}
