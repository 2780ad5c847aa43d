/*
 * Mutable branch record with id, name, coordinates and community count.
 */
package com.lantebex.app.entity;

/**
 * 物业公司（分支机构）
 */
public class MapListResp {
	private String id;
	private String name;
	/**
	 * Coordinates are doubles and read 0.0 until set.
	 */
	private double lat;
	private double lng;
	/**
	 * A string, so parse it before counting.
	 */
	private String communityCount;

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

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getCommunityCount() {
		return communityCount;
	}

	public void setCommunityCount(String communityCount) {
		this.communityCount = communityCount;
	}
}
