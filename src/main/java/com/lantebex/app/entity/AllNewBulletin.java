/*
 * Holds a bulletin's content and outer URL, read through getters only.
 */
package com.lantebex.app.entity;

/**
 * 公告
 */
public class AllNewBulletin {
	private String outerurl;
	private String content;

	public String getOuterurl() {
		return outerurl;
	}

	public String getContent() {
		return content;
	}
}
