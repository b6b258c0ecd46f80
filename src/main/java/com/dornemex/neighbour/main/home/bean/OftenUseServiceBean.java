package com.dornemex.neighbour.main.home.bean;

import java.util.List;

/**
 * Recommended services that fill the home service section when the service switch is on.
 */
public class OftenUseServiceBean {

  private List<OftenUsedAppListBean> recommendServiceList;

  public List<OftenUsedAppListBean> getRecommendServiceList() {
    return recommendServiceList;
  }

  public static class OftenUsedAppListBean {
    private String name;
    private String icon;
    private String url;

    public String getName() {
      return name;
    }

    public String getIcon() {
      return icon;
    }

    public String getUrl() {
      return url;
    }
  }
}
