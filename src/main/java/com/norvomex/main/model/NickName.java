/*
 * Plain holder pairing a namemp3 value with a pinyin string.
 */
package com.norvomex.main.model;

public class NickName {
	
	private String namemp3;
	
	private String pinyin;

	public String getNamemp3() {
		return namemp3;
	}

	public void setNamemp3(String namemp3) {
		this.namemp3 = namemp3;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

}
