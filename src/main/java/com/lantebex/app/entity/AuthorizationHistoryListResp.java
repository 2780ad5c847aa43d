/*
 * Read-only history entry with modification time, status and usertype, each kept as an unparsed
 * string.
 */
package com.lantebex.app.entity;

public class AuthorizationHistoryListResp {
	private String modifiedtime;
	private String status;
	private String usertype;

	public String getModifiedtime() {
		return modifiedtime;
	}

	public String getStatus() {
		return status;
	}

	public String getUsertype() {
		return usertype;
	}
}
