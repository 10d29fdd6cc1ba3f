/*
 * Holds version-check fields. parseMsg fills flag, desc and link from a JSON object, while
 * haveversion and mVersion change only through their setters.
 */
package com.norvomex.main.model;

import com.norvomex.main.util.LogUtil;

import org.json.JSONObject;

/**
 * 升级介绍
 *
 */
public class VersionData {

	private String haveversion;
	private String flag;
	private String mDesc;
	private String mVersion;
	private String link;
	
	public String getHaveversion() {
		return haveversion;
	}

	public void setHaveversion(String haveversion) {
		this.haveversion = haveversion;
	}
	
	public String getFlag() {
		return flag;
	}

	public String getmDesc() {
		return mDesc;
	}

	public String getmVersion() {
		return mVersion;
	}

	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public String getLink() {
		return link;
	}
	
	/**
	 * 解析json 获取参数并设置
	 */
	public void parseMsg(JSONObject jsonObject) {
		// Null input, and keys that are absent or JSON null, leave the current values unchanged.
		// Any exception is logged and skips the fields after it.
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("flag")) {
					flag = jsonObject.getString("flag");
				}

				if (!jsonObject.isNull("desc")) {
					mDesc = jsonObject.getString("desc");
				}

				if (!jsonObject.isNull("link")) {
					link = jsonObject.getString("link");
				}
			} catch (Exception e) {
				LogUtil.d("VersionData", "parse parseMsg error");
				e.printStackTrace();
			}
		}
	}
}
