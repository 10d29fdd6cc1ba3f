package com.norvomex.main.buymember;

public class BidVo {
	public String res;// "OK" / "ERR"
	public String msg;
	public long bid;// 购买 id
	public int buytype;
}
