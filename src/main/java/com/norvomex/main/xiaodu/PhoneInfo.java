package com.norvomex.main.xiaodu;

/**
 * https://xiaodu.baidu.com/saiya/v1/user/phone 的返回（Gson）
 */
public class PhoneInfo {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String phone;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
