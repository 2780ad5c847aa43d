/*
 * Named menu group; getAttr returns the stored list itself, so changes made through it alter the
 * group.
 */
package com.lantebex.app.entity;

import java.util.ArrayList;

/**
 * 一组菜单
 */
public class MoreMenuEntity {
	private String name;
	private ArrayList<MenuItemEntity> attr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<MenuItemEntity> getAttr() {
		return attr;
	}

	public void setAttr(ArrayList<MenuItemEntity> attr) {
		this.attr = attr;
	}
}
