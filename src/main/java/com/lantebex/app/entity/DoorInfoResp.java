/*
 * Door address and name, read through getters only.
 */
package com.lantebex.app.entity;

public class DoorInfoResp {
	private String address;
	private String name;

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}
}
