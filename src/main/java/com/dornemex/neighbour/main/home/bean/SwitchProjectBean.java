package com.dornemex.neighbour.main.home.bean;

/**
 * The project that the user was switched to.
 */
public class SwitchProjectBean {

  private String projectId;
  private String projectName;

  public String getProjectId() {
    return projectId;
  }

  public String getProjectName() {
    return projectName;
  }
}
