package com.norvomex.main.restapi;

import android.util.Base64;

/**
 * Base64 编码（标准字母表，不换行）
 */
public final class Base64Util {

	private Base64Util() {
	}

	public static char[] encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}
}
