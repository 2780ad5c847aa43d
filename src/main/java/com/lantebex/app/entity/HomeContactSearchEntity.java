package com.lantebex.app.entity;

public class HomeContactSearchEntity {
	private String uid;
	private String realname;
	private String avatar;
	private String jobName;

	public String getUid() {
		return uid;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getJobName() {
		return jobName;
	}
}
