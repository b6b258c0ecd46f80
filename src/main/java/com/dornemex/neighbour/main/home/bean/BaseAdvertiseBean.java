package com.dornemex.neighbour.main.home.bean;

import java.util.List;

/**
 * Home adverts, shown in the carousel when there are no banner rows.
 */
public class BaseAdvertiseBean {

  private List<BannerBean> advertList;

  public List<BannerBean> getAdvertList() {
    return advertList;
  }
}
