/*
 * Mutable, Serializable bank card with a getter and setter for each field.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

public class BankCard implements Serializable {
	/**
	 * Both ids are ints and stay 0 until set.
	 */
	private int bankCardId;
	private int bankCode;
	private String bankName;
	/**
	 * Kept as a string, so leading zeros and long numbers stay unchanged.
	 */
	private String cardNo;
	private String userName;

	public int getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(int bankCardId) {
		this.bankCardId = bankCardId;
	}

	public int getBankCode() {
		return bankCode;
	}

	public void setBankCode(int bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
