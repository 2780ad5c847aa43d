/*
 * Full contact profile with every field read through a getter.
 */
package com.lantebex.app.entity;

public class HomeContactDetailEntity {
	private String uid;
	private String username;
	private String realname;
	private String sex;
	private String avatar;
	private String jobName;
	private String mobile;
	private String orgName;
	private String landline;
	private String email;
	/**
	 * The only field with a setter, so favorite state is the one value that can change after the
	 * profile is filled; it is a string, not a boolean.
	 */
	private String isFavorite;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getJobName() {
		return jobName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getLandline() {
		return landline;
	}

	public String getEmail() {
		return email;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
}
