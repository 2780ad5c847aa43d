/*
 * Read-only, Serializable record of one access request or grant. Every field, codes included, is a
 * string, so checks compare text such as "1" rather than numbers.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * 门禁申请/授权记录。type 1=申请 2=授权；fromid/fromname 授权人，toid/toname 申请人或被授权人；usertype 1=永久 2=7天 3=1天 4=2小时 5=1年
 */
public class AuthorizationListResp implements Serializable {
	private String id;
	private String type;
	private String fromid;
	private String fromname;
	private String toid;
	private String toname;
	private String mobile;
	private String bid;
	private String cid;
	private String name;
	private String memo;
	private String usertype;
	/**
	 * Kept as the raw string, not a boolean.
	 */
	private String isdeleted;
	/**
	 * Also a raw string; no date parsing happens here.
	 */
	private String creationtime;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getFromid() {
		return fromid;
	}

	public String getFromname() {
		return fromname;
	}

	public String getToid() {
		return toid;
	}

	public String getToname() {
		return toname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getBid() {
		return bid;
	}

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getMemo() {
		return memo;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getIsdeleted() {
		return isdeleted;
	}

	public String getCreationtime() {
		return creationtime;
	}
}
