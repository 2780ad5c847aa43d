/*
 * Serializable holder pairing a login name (admin) with its password (psw), each a plain field
 * with a getter and setter.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * 用于保存用户密码
 * 
 */
public class RememberEntity implements Serializable{
	private static final long serialVersionUID = 7681383904944878138L;
	private String admin;
	private String psw;
	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

}
