/*
 * One menu cell with name, action kind, url, proto and img; url is the only field without a
 * setter.
 */
package com.lantebex.app.entity;

/**
 * 菜单格子
 */
public class MenuItemEntity {
	private String name;
	private String act;// "url" 或 "proto"
	private String url;
	private String proto;// Activity 类名
	private int img;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getUrl() {
		return url;
	}

	public String getProto() {
		return proto;
	}

	public void setProto(String proto) {
		this.proto = proto;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}
}
