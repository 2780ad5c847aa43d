/*
 * Serializable organization node with id, name, type and avatar; avatar is the only field without
 * a setter.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

public class HomeContactOrgEntity implements Serializable {
	/**
	 * Fixed at 1 so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String type;
	private String avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}
}
