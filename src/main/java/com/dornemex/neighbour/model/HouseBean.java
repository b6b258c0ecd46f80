package com.dornemex.neighbour.model;

import java.io.Serializable;

/**
 * One residence (project) of the logged-in user. The list is cached in preferences with Java
 * serialization under "my_residence".
 */
public class HouseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
