package com.norvomex.main.bean;

import java.util.List;

/**
 * 小度 "user_info" 返回的用户信息（Gson）
 */
public class XiaoDuUserInfo {

	private List<PrivilegesBean> privileges;

	public List<PrivilegesBean> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<PrivilegesBean> privileges) {
		this.privileges = privileges;
	}

	public static class PrivilegesBean {
		private String name;// 会员权益，如 "ai.dueros.skills_edu.common"

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
