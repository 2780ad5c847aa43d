/*
 * Mutable holder for one logged-in user's profile, filled field by field through setters and read
 * back through getters. Every field, including disable and createtime, is kept as a raw string
 * with no parsing or checks, so any meaning in those values is left to the code that reads them.
 */
package com.ixverel.cas.android.client.model;

/**
 * CAS登录用户信息
 */
public class User {
	private String uid;
	private String username;
	private String realname;
	private String jobId;
	private String jobName;
	private String familyId;
	private String familyName;
	private String mobile;
	private String email;
	private String disable;
	private String createtime;
	private String openid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	/**
	 * Lists only uid, username, realname, jobName, familyName, mobile and email; jobId, familyId,
	 * disable, createtime and openid never appear, so two users differing only in those fields
	 * print alike.
	 */
	@Override
	public String toString() {
		return "User [uid=" + uid + ", username=" + username + ", realname=" + realname + ", jobName=" + jobName
				+ ", familyName=" + familyName + ", mobile=" + mobile + ", email=" + email + "]";
	}
}
