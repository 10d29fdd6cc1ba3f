package com.sylanix.businesslib.manager;

import com.sylanix.businesslib.net.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * desc: 书城埋点上报
 */
public class EventManager {
    private static final List<Call> pending = new ArrayList<>();
    private static String uid;
    private static String memberId;

    /**
     * 上报事件
     *
     * @param eventId 事件id
     * @param value   事件值
     */
    public static void onEvent(String eventId, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("event", eventId);
        params.put("value", value);
        if (uid != null) {
            params.put("uid", uid);
        }
        if (memberId != null) {
            params.put("member_id", memberId);
        }
        Call call = ApiClient.newCall("event/report", params);
        synchronized (pending) {
            pending.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finished(call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                finished(call);
            }
        });
    }

    private static void finished(Call call) {
        synchronized (pending) {
            pending.remove(call);
        }
    }

    /**
     * 绑定会员，之后的事件带上会员信息
     */
    public static void bindMember(String userId, String member) {
        uid = userId;
        memberId = member;
    }

    /**
     * 书城关闭时取消未完成的上报并解除会员绑定
     */
    public static void cancelAll(Object owner) {
        synchronized (pending) {
            for (Call call : pending) {
                call.cancel();
            }
            pending.clear();
        }
        uid = null;
        memberId = null;
    }
}
