/*
 * Community bid and name, read through getters only.
 */
package com.lantebex.app.entity;

/**
 * 小区
 */
public class CommunityResp {
	private String bid;
	private String name;

	public String getBid() {
		return bid;
	}

	public String getName() {
		return name;
	}
}
