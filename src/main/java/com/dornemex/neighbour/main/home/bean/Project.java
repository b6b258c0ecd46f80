package com.dornemex.neighbour.main.home.bean;

/**
 * One project (residential district) of the search result.
 */
public class Project {

  private String projectId;
  private String projectName;
  private String projectExtendName;

  public String getProjectId() {
    return projectId;
  }

  public String getProjectName() {
    return projectName;
  }

  public String getProjectExtendName() {
    return projectExtendName;
  }
}
