/*
 * One bonus detail line; BonusRecordDetailAdapter shows date, description and amount in its time,
 * detail and money fields.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

public class BonusRecordDetailEntity implements Serializable {
	private String date;
	private String description;
	private String amount;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
