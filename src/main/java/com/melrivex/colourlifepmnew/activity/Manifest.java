/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.melrivex.colourlifepmnew.activity;

public final class Manifest 
{
	public static final class permission 
	{
		public static final String JPUSH_MESSAGE = "com.melrivex.colourlifepmnew.activity.permission.JPUSH_MESSAGE";
	}
}
