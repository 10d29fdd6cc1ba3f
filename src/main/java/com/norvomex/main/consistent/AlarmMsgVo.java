/*
 * Holds one push message parsed from the server's JSON reply: id, title, content, display window
 * in epoch seconds, and one tag key/value pair from "params".
 */
package com.norvomex.main.consistent;

import android.util.Log;
import android.util.Pair;

import com.norvomex.main.util.Utils;

import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AlarmMsgVo {
	public int msgId = -1;
	public String title;
	public String content;
	public Pair<String,String> tagInfo = null;
	/**
	 * The defaults give an empty window (start after end), so a reply without a positive msg_id
	 * can never fall inside it.
	 */
	public int startTimeInSecond = Integer.MAX_VALUE;
	public int endTimeInSecond = 0;
	
	public boolean parse(String jsData) {
		boolean result = false;
		do {
			try {
				JSONTokener jsonParser = new JSONTokener(jsData);
				JSONObject jsObj = (JSONObject) jsonParser.nextValue();
				String resStr = Utils.jsTryStr("res", jsObj);
				if (resStr.equals("ERR"))
					break;
				msgId = Utils.jsTryInt("msg_id", jsObj);
				// A reply with msg_id of 0 or below still returns true, keeping only the id; a
				// missing "params" object throws and yields false.
				if(msgId>0) {
					title = Utils.jsTryStr("title", jsObj);
					content = Utils.jsTryStr("content", jsObj);
					startTimeInSecond = Utils.jsTryInt("start_time", jsObj);
					endTimeInSecond = Utils.jsTryInt("end_time", jsObj);
					JSONObject tagInfoJsObj = jsObj.getJSONObject("params");
					Iterator<?> it = tagInfoJsObj.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						String value = tagInfoJsObj.getString(key);
						// Each pair overwrites the last, so only the final key the iterator yields
						// is kept.
						tagInfo = Pair.create(key, value);
					}
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("BidParser ", "BidParser error");
			}
		} while (false);
		return result;
	}
}
