/*
 * Phone contact filled by ContactHelper with a name, a cleaned number, a pinyin value and an
 * optional photo.
 */
package com.lantebex.app.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ContactPerson implements Serializable {
	/**
	 * Fixed so serialized forms stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String membername;
	private String mobile;
	private String pinyin;
	/**
	 * Transient, so after deserialization the photo is null.
	 */
	private transient Bitmap bitmapDate;

	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public Bitmap getBitmapDate() {
		return bitmapDate;
	}

	public void setBitmapDate(Bitmap bitmapDate) {
		this.bitmapDate = bitmapDate;
	}
}
