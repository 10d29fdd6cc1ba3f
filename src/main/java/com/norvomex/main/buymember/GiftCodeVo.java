/*
 * Holds a gift-code reply and turns its raw fields into display text. The two times, read as
 * seconds, become yyyy-MM-dd dates, buyType becomes a month count, and msg is matched against the
 * status constants to pick a Chinese tip.
 */
package com.norvomex.main.buymember;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GiftCodeVo {
	public String result;
	public String msg;
	public long uid;
	public long beginTime;
	public long exTime;
	public int buyType; // 会员购票时长

	public static String SYSTEM_BUSY = "SYSTEM BUSY";
	public static String SUCCESS = "SUCCESS";
	public static String NO_MSG = "NO MSG";
	public static String LOGIN_FIRST = "LOGIN FIRST";
	public static String NO_USER = "NO USER";
	public static String NO_CODE = "NO CODE";
	public static String ALREADY_USED = "ALREADY USED";
	public static String CODE_EXPIRED = "CODE EXPIRED";
	public static String MANY_ERR = "MANY ERR";


	public String getBeginTimeYYYYMMDD(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The seconds value is scaled to milliseconds for Date, so 86400 becomes 86,400,000, and
        // the day shown follows the device's default time zone.
        String expireDate = df.format(new Date(this.beginTime * 1000L));
        return expireDate;
	}

    public String getExTimeYYYYMMDD(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String expireDate = df.format(new Date(this.exTime * 1000L));
        return expireDate;
    }

	public String getBuyMonth(){
        /*
            1 一个月会员
            2  三个月会员
            3  六个月会员
            4   12个月会员
         */
        if (this.buyType == 1){
            // Codes 1 to 4 map to "1", "3", "6" and "12"; any other value, including the default
            // 0, gives "未知".
            return "1";
        } else if (this.buyType == 2){
            return "3";
        } else if (this.buyType == 3){
            return "6";
        } else if (this.buyType == 4){
            return "12";
        } else {
            return "未知";
        }

	}
	
	public String getTipInfo(){
		// The map is rebuilt on every call from the current constant values. A msg with no entry,
		// or a null msg, falls back to "未知错误".
		HashMap<String, String> msgInfoMap = new HashMap<>();
		msgInfoMap.put(SYSTEM_BUSY, "系统繁忙 ");
		msgInfoMap.put(SUCCESS, "充值成功 ");
		msgInfoMap.put(NO_MSG, "没有可用充值信息 ");
		msgInfoMap.put(LOGIN_FIRST, "必须要登陆 ");
		msgInfoMap.put(NO_USER, "没有该用户 ");
		msgInfoMap.put(NO_CODE, "输入的支付码错误 ");
		msgInfoMap.put(ALREADY_USED, "支付码已经被使用过 ");
		msgInfoMap.put(CODE_EXPIRED, "支付码过期 ");
		msgInfoMap.put(MANY_ERR, "当日尝试错误次数太多 ");
		String tipInfo = msgInfoMap.get(this.msg);
		if(tipInfo==null){
			tipInfo = "未知错误";
		}
		return tipInfo;
	}
	
}
