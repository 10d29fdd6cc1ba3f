package com.norvomex.main.model;

import java.util.List;

/**
 * 动画分类列表 type_103.info（Gson）
 */
public class CartoonBean {

	private int rc;
	private InfoBean info;

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public InfoBean getInfo() {
		return info;
	}

	public void setInfo(InfoBean info) {
		this.info = info;
	}

	public static class InfoBean {
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		public void setList(List<ListBean> list) {
			this.list = list;
		}

		public static class ListBean {
			private List<SubBean> sub;

			public List<SubBean> getSub() {
				return sub;
			}

			public void setSub(List<SubBean> sub) {
				this.sub = sub;
			}

			public static class SubBean {
				private String bagid;// 该分类下的 bagid，逗号分隔
				private int parent_node;// 分类（会员商品）id

				public String getBagid() {
					return bagid;
				}

				public void setBagid(String bagid) {
					this.bagid = bagid;
				}

				public int getParent_node() {
					return parent_node;
				}

				public void setParent_node(int parent_node) {
					this.parent_node = parent_node;
				}
			}
		}
	}
}
