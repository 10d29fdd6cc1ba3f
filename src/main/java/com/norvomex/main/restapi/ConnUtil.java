package com.norvomex.main.restapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 百度语音 REST API 连接工具
 */
public final class ConnUtil {

	private ConnUtil() {
	}

	/** UTF-8 URL 编码 */
	public static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/** 读取响应体，HTTP 状态码不是 200 时抛出异常 */
	public static String getResponseString(HttpURLConnection conn) throws IOException, SoundRecogException {
		int responseCode = conn.getResponseCode();
		if (responseCode != 200) {
			throw new SoundRecogException("http response code is " + responseCode);
		}
		InputStream inputStream = conn.getInputStream();
		try {
			return new String(getInputStreamContent(inputStream), "UTF-8");
		} finally {
			inputStream.close();
		}
	}

	/** 读完整个输入流 */
	public static byte[] getInputStreamContent(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
