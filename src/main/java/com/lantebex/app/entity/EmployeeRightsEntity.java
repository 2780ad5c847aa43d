/*
 * Read-only app entry: name, type, client code, a Url group holding normal, sso and android
 * strings, and an Icon holding one android string.
 */
package com.lantebex.app.entity;

/**
 * 员工可用的应用
 */
public class EmployeeRightsEntity {
	private String name;
	private String type;// "html5" 或 "native"
	private String clientCode;
	private Url url;
	private Icon icon;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getClientCode() {
		return clientCode;
	}

	public Url getUrl() {
		return url;
	}

	public Icon getIcon() {
		return icon;
	}

	public static class Url {
		private String normal;
		private String sso;
		private String android;// 安装包下载页

		public String getNormal() {
			return normal;
		}

		public String getSso() {
			return sso;
		}

		public String getAndroid() {
			return android;
		}
	}

	public static class Icon {
		private String android;

		public String getAndroid() {
			return android;
		}
	}
}
