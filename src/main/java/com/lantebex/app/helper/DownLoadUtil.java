/*
 * Opens a response stream for a URL and turns every failure into a null result; the caller is
 * responsible for closing the stream.
 */
package com.lantebex.app.helper;

import java.io.InputStream;
import java.net.URL;

public class DownLoadUtil {
	/**
	 * GET请求的响应流，失败返回null
	 */
	public static InputStream inputStreamFromURL(String url) {
		try {
			return new URL(url).openStream();
		} catch (Exception e) {
			return null;
		}
	}
}
