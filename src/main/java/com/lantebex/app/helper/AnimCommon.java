/*
 * Global mutable state; clear resets both values to 1.
 */
package com.lantebex.app.helper;

/**
 * 待执行的退出动画，1表示没有
 */
public class AnimCommon {
	public static int in = 1;
	public static int out = 1;

	public static void clear() {
		in = 1;
		out = 1;
	}
}
