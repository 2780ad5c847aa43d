/*
 * Mutable, Serializable bonus summary for one period: year, month and date, the total, and the
 * increase and decrease.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

public class BonusEntity implements Serializable {
	private String year;
	private String month;
	private String date;
	/**
	 * Amounts are strings, so any sum or comparison must parse them first.
	 */
	private String totalBonus;
	private String increase;
	private String decrease;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTotalBonus() {
		return totalBonus;
	}

	public void setTotalBonus(String totalBonus) {
		this.totalBonus = totalBonus;
	}

	public String getIncrease() {
		return increase;
	}

	public void setIncrease(String increase) {
		this.increase = increase;
	}

	public String getDecrease() {
		return decrease;
	}

	public void setDecrease(String decrease) {
		this.decrease = decrease;
	}
}
