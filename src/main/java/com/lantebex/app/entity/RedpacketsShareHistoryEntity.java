/*
 * Mutable, Serializable record of a share receiver: id, name, receiverOA and mobile, all strings
 * with getters and setters.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

public class RedpacketsShareHistoryEntity implements Serializable {
	/**
	 * The accessors follow the underscore name, as getReceiver_id.
	 */
	private String receiver_id;
	private String receiverName;
	private String receiverOA;
	private String receiverMobile;

	public String getReceiver_id() {
		return receiver_id;
	}

	public void setReceiver_id(String receiver_id) {
		this.receiver_id = receiver_id;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverOA() {
		return receiverOA;
	}

	public void setReceiverOA(String receiverOA) {
		this.receiverOA = receiverOA;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}
}
