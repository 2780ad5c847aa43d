package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Serializable item for one home page row. All six values are strings stored as given, with no
 * checks, so any of them may be null.
 */
public class HomeList implements Serializable{

	/**
	 * 首页列表
	 */
	private static final long serialVersionUID = 7571782484051585667L;
	@SuppressWarnings("unused")
	private String caseId;
	@SuppressWarnings("unused")
	private String ownerName;
	@SuppressWarnings("unused")
	private String ownerAvatar;
	@SuppressWarnings("unused")
	private String updateTime;
	@SuppressWarnings("unused")
	private String caseTitle;
	@SuppressWarnings("unused")
	private String url;
	
	
	/**
	 * Every argument goes straight into its field. Nothing is trimmed, validated or defaulted.
	 */
	public HomeList(String caseId, String ownerName,String ownerAvatar,
			String updateTime, String caseTitle,String url) {
		super();
		this.caseId = caseId;
		this.ownerName = ownerName;
		this.ownerAvatar = ownerAvatar;
		this.updateTime = updateTime;
		this.caseTitle = caseTitle;
		this.url = url;
	}
	
	/**
	 * @return the caseID
	 */
	public String getCaseId() {
		return caseId;
	}
	/**
	 * @param caseID the caseID to set
	 */
	public void setCaseId(String caseID) {
		this.caseId = caseID;
	}
	/**
	 * @return the ownerName
	 */
	public String getOwnerName() {
		return ownerName;
	}
	/**
	 * @param ownerName the ownerName to set
	 */
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	/**
	 * @return the ownerAvatar
	 */
	public String getOwnerAvatar() {
		return ownerAvatar;
	}
	/**
	 * @param ownerAvatar the ownerAvatar to set
	 */
	public void setOwnerAvatar(String ownerAvatar) {
		this.ownerAvatar = ownerAvatar;
	}
	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}
	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * @return the caseTitle
	 */
	public String getCaseTitle() {
		return caseTitle;
	}
	/**
	 * @param caseTitle the caseTitle to set
	 */
	public void setCaseTitle(String caseTitle) {
		this.caseTitle = caseTitle;
	}
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Exposes the serialization version constant. It is not instance data.
		return serialVersionUID;
	}

	/**
	 * The url has no constructor default, so it holds whatever the caller passed.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
