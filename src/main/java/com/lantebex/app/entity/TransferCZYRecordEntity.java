/*
 * Mutable, Serializable transfer record; TransferCZYRecordAdapter shows sn, time above date, title
 * above greetings, and the amount with a minus sign.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

public class TransferCZYRecordEntity implements Serializable {
	private String time;
	private String date;
	private String title;
	/**
	 * A string, so no arithmetic is done here.
	 */
	private String amount;
	private String greetings;
	private String sn;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGreetings() {
		return greetings;
	}

	public void setGreetings(String greetings) {
		this.greetings = greetings;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
}
