/*
 * Turns a JSON reply string into a GiftCodeVo. Unlike BidParser, it rejects no "res" value, so
 * callers read result and msg to tell success from failure.
 */
package com.norvomex.main.buymember;

import android.util.Log;

import com.norvomex.main.network.UserInfoParser;
import com.norvomex.main.util.Utils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GiftCodeParser {

	public static GiftCodeVo parse(String data) {
		GiftCodeVo vo = null;
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject jsObj = (JSONObject) jsonParser.nextValue();
			String res = Utils.jsTryStr("res", jsObj);
			vo = new GiftCodeVo();
			vo.result = res;
			vo.msg=Utils.jsTryStr("msg", jsObj);
			vo.uid=Utils.jsTryLong("uid", jsObj);
			if(!jsObj.isNull("uinfo")){
				UserInfoParser.parse(jsObj.getJSONObject("uinfo"), false);
			}
			// The code details are optional: without "codeinfo", beginTime, exTime and buyType
			// keep their default of 0.
			if(!jsObj.isNull("codeinfo")){
				JSONObject codeInfo = jsObj.getJSONObject("codeinfo");
				vo.beginTime=Utils.jsTryLong("btime", codeInfo);
				vo.exTime=Utils.jsTryLong("exptime", codeInfo);
				vo.buyType=Utils.jsTryInt("vtype", codeInfo);
			}
		} catch (Exception e) {
			Log.e("GiftCodeParser ", "GiftCodeParser error");
			// An exception discards the partly filled vo, so null means the input could not be
			// parsed.
			vo = null;
		}
		return vo;
	}
	
}
