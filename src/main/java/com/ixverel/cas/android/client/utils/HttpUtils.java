/*
 * Thin wrapper over HttpURLConnection. sendRequest opens and configures a connection and, for
 * POST, writes the body; the caller then reads headers from it or passes it to getResponse for the
 * body.
 */
package com.ixverel.cas.android.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/**
	 * 发送请求，不跟随重定向（调用方要读取Location和Set-Cookie）。
	 * params不为空时以表单POST发送，否则为GET；cookie不为空时放入Cookie头。
	 */
	public HttpURLConnection sendRequest(String url, String params, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		// Connecting and reading each fail with a timeout exception after 30 seconds.
		c.setConnectTimeout(30 * 1000);
		c.setReadTimeout(30 * 1000);
		if (cookie != null && cookie.length() > 0) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (params != null && params.length() > 0) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = c.getOutputStream();
			// params is sent as given, so it must already be URL encoded; writing here opens the
			// connection and sends the request.
			os.write(params.getBytes("UTF-8"));
			os.close();
		}
		return c;
	}

	/**
	 * 以UTF-8读取响应正文
	 */
	public String getResponse(HttpURLConnection c) throws Exception {
		// getInputStream throws for error statuses such as 404, so a failed response's body is
		// never read here.
		InputStream is = c.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toString("UTF-8");
	}
}
