// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 小度下发的意图: 名称 + 槽位 */
public class BotIntent {
    public String name;
    public List<Slot> slots = new ArrayList<>();

    public BotIntent(JSONObject intent) {
        if (intent == null) {
            return;
        }
        name = intent.optString("name");
        JSONArray array = intent.optJSONArray("slots");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject slot = array.optJSONObject(i);
                if (slot != null) {
                    slots.add(new Slot(slot.optString("name"), slot.optString("value")));
                }
            }
        } else {
            // 槽位也可能以 {名称: {value: ...}} 的形式下发
            JSONObject object = intent.optJSONObject("slots");
            if (object != null) {
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject slot = object.optJSONObject(key);
                    slots.add(new Slot(key, slot != null ? slot.optString("value") : object.optString(key)));
                }
            }
        }
    }

    @Override
    public String toString() {
        return "BotIntent{name='" + name + "', slots=" + slots + "}";
    }

    public static class Slot {
        public String name;
        public String value;

        public Slot(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "Slot{name='" + name + "', value='" + value + "'}";
        }
    }
}
