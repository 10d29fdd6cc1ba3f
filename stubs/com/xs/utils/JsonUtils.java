// Stand-in for the SingSound (先声) speech-evaluation SDK (com.xs.*, not served by any registry): only the members this app calls.
package com.xs.utils;

import com.core.entity.BasicUrlsEntity;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    // 服务端字段是 snake_case (ginger_endpoints), 实体字段是 camelCase (gingerEndpoints)
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /** 解析 entry_param_config 的返回; 格式不对时返回 null */
    public static BasicUrlsEntity parseBasicJson(String json) {
        try {
            return GSON.fromJson(json, BasicUrlsEntity.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
