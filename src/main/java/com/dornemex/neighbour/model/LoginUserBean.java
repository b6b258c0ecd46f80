/*
 * Carries the logged-in user's profile (names, avatar, phone, current project and residences)
 * through getters only, with no setters.
 */
package com.dornemex.neighbour.model;

import java.util.List;

/**
 * The logged-in user as returned by the user info request. id is the customer id.
 */
public class LoginUserBean {

	private String id;

	private String userId;

	private String userName;

	private String nickName;

	private String userImageUrl;

	private String phone;

	/**
	 * The current project is held apart from houses; nothing here ties it to an entry of that
	 * list.
	 */
	private String projectId;

	private String projectName;

	/**
	 * Stays null until something fills it, so callers check before iterating.
	 */
	private List<HouseBean> houses;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public String getPhone() {
		return phone;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public List<HouseBean> getHouses() {
		return houses;
	}
}
