/*
 * Immutable once built; img is an int and describe an Object.
 */
package com.lantebex.app.entity;

/**
 * 图标、标题、描述
 */
public class ThreeElementsEntity {
	private int img;
	private String title;
	/**
	 * Callers must check its type before casting.
	 */
	private Object describe;// String 或 Spanned

	public ThreeElementsEntity(int img, String title, Object describe) {
		this.img = img;
		this.title = title;
		this.describe = describe;
	}

	public int getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public Object getDescribe() {
		return describe;
	}
}
