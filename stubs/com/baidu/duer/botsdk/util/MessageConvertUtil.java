// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk.util;

import android.os.Bundle;
import android.os.Message;

import com.baidu.duer.bot.directive.payload.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Message <-> Map 互转 (云手机环境下消息以 JSON 经 BDGameSDK 转发) */
public class MessageConvertUtil {
    private static final String KEY_CLOUD_MESSAGE = "cloud_bot_message";
    private static final String KEY_WHAT = "what";
    private static final String KEY_DATA = "data";

    public static Map packMessageToMap(Message msg) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(KEY_WHAT, msg.what);
        map.put(KEY_DATA, bundleToMap(msg.getData()));
        return map;
    }

    /** 反向转换: 数据放在 Bundle 的 "message_map" 中 */
    public static Message unpackMapToMessage(Map<String, String> map) {
        Message message = Message.obtain();
        if (map == null || map.get(KEY_CLOUD_MESSAGE) == null) {
            return message;
        }
        try {
            JSONObject json = new JSONObject(map.get(KEY_CLOUD_MESSAGE));
            message.what = json.optInt(KEY_WHAT);
            JSONObject data = json.optJSONObject(KEY_DATA);
            Bundle bundle = new Bundle();
            bundle.putSerializable("message_map", data == null ? new HashMap<String, Object>() : toMap(data));
            message.setData(bundle);
        } catch (JSONException e) {
            com.baidu.duer.botsdk.Log.e(e);
        }
        return message;
    }

    public static Map bundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    private static HashMap<String, Object> toMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(json.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
