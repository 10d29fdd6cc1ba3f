package com.sylanix.businesslib.analytics;

import com.google.gson.Gson;
import com.sylanix.businesslib.manager.EventManager;

import java.util.Map;

/**
 * desc: 带参数的统计事件，参数以json上报
 */
public class Analytics {
    private static final Gson GSON = new Gson();

    public static void trackEvent(String event, Map<String, String> params) {
        EventManager.onEvent(event, params == null ? "" : GSON.toJson(params));
    }
}
