// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.utils;

import com.baidu.duer.membersdk.model.FloatItemData;
import com.baidu.duer.membersdk.model.MemberInfoData;
import com.baidu.duer.membersdk.model.TemplateType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/** 解析 member_data_info 意图的 customData: 列表项数组 (或 {"data": [...]}) */
public class DataAnalyzeUtil {

    public static ArrayList<FloatItemData> getData(String customData) {
        ArrayList<FloatItemData> list = new ArrayList<>();
        try {
            Object root = new JSONTokener(customData).nextValue();
            JSONArray array = root instanceof JSONArray ? (JSONArray) root
                    : root instanceof JSONObject ? ((JSONObject) root).optJSONArray("data") : null;
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || !isTemplate(item.optString("type"))) {
                    LogUtils.i("DataAnalyzeUtil skip item " + item);
                    continue;
                }
                FloatItemData data = new FloatItemData();
                data.type = item.optString("type");
                data.vipIcon = item.optString("vipIcon", null);
                data.desc = item.optString("desc", null);
                data.imageUrl = item.optString("imageUrl", null);
                data.clickUrl = item.optString("clickUrl", null);
                data.index = item.optInt("index", i);
                JSONObject user = item.optJSONObject("userInfo");
                if (user != null) {
                    MemberInfoData info = new MemberInfoData();
                    info.vipIcon = user.optString("vipIcon", null);
                    info.userIcon = user.optString("userIcon", null);
                    info.title = user.optString("title", null);
                    info.desc = user.optString("desc", null);
                    info.buttonIcon = user.optString("buttonIcon", null);
                    info.bgImage = user.optString("bgImage", null);
                    info.buttonUrl = user.optString("buttonUrl", null);
                    data.userInfo = info;
                }
                list.add(data);
            }
        } catch (JSONException e) {
            LogUtils.e("DataAnalyzeUtil parse error " + e.getMessage());
        }
        return list;
    }

    private static boolean isTemplate(String type) {
        for (TemplateType t : TemplateType.values()) {
            if (t.name().equals(type)) {
                return true;
            }
        }
        return false;
    }
}
