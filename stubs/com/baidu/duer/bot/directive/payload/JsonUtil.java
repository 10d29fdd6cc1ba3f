// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot.directive.payload;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** 格式不对时返回 null */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 指令原文转为 payload: 原文带 "payload" 对象时取它, 否则整体就是 payload */
    public static <T> T rawToPayload(String raw, Class<T> clazz) {
        try {
            JsonElement element = new JsonParser().parse(raw);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("payload") && object.get("payload").isJsonObject()) {
                    element = object.get("payload");
                }
            }
            return GSON.fromJson(element, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
