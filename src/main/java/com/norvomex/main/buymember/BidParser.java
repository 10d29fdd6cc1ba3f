/*
 * Turns a JSON reply string into a BidVo. It returns null when "res" is "ERR" or when any step
 * throws. A non-null "uinfo" object is passed to UserInfoParser.parse with false, and its result
 * is not kept here.
 */
package com.norvomex.main.buymember;

import android.util.Log;

import com.norvomex.main.network.UserInfoParser;
import com.norvomex.main.util.Utils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BidParser {

	public static BidVo parse(String data) {
		BidVo vo = null;
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject jsObj = (JSONObject) jsonParser.nextValue();
			String res = Utils.jsTryStr("res", jsObj);
			if (res.equals("ERR")) {
				return null;
			}
			vo = new BidVo();
			vo.res=res;
			vo.msg=Utils.jsTryStr("msg", jsObj);
			vo.bid=Utils.jsTryLong("bid", jsObj);
			vo.buytype=Utils.jsTryInt("buytype", jsObj); 
			if (!jsObj.isNull("uinfo")) {
				UserInfoParser.parse(jsObj.getJSONObject("uinfo"), false);
			}
		} catch (Exception e) {
			Log.w("BidParser ", "BidParser error");
			vo = null;
		}
		return vo;
	}
	
}
