/*
 * Record stored through ORMLite: each @DatabaseField field becomes a column holding plain text.
 */
package com.dornemex.neighbour.model;

import com.j256.ormlite.field.DatabaseField;

/**日志提交记录
 *
 * <p>标题: LogSubmitEntity.java</p>
 */
public class LogSubmitEntity extends BaseEntity {

	private static final long serialVersionUID = -5291234794462183375L;

	@DatabaseField
	public String access_token = "";
	
	@DatabaseField
	public String projectID = "";
	
	@DatabaseField
	public String imageUrl = "";
	
	@DatabaseField
	public String title = "";
	
	@DatabaseField
	public String description = "";
	
	/**
	 * Hides the inherited int _id with a String one; id = true makes it the primary key, so
	 * records with equal _id share one row.
	 */
	@DatabaseField(id = true)
	public String _id = "";
	
}
