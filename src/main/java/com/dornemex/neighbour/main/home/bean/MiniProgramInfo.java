package com.dornemex.neighbour.main.home.bean;

/**
 * WeChat mini program to launch: its original id and an optional page path.
 */
public class MiniProgramInfo {

  private String appID;
  private String apiAddress;

  public String getAppID() {
    return appID;
  }

  public String getApiAddress() {
    return apiAddress;
  }
}
