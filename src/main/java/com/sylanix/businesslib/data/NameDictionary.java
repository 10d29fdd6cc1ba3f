package com.sylanix.businesslib.data;

import com.sylanix.lib_common.util.UserDataHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * desc: 书城会话数据：uid、配置、用户信息、级别名称与栏目名称
 */
public class NameDictionary {
    private static String uid;
    private static ConfigResponse config;
    private static UserEntity userEntity;
    private static boolean preview;
    /**
     * 级别Id -> 级别名称，按服务端顺序
     */
    private static final Map<String, String> levelNames = new LinkedHashMap<>();
    /**
     * 栏目Id -> 栏目名称
     */
    private static final Map<String, String> sectionNames = new LinkedHashMap<>();

    /**
     * 设置当前用户，同时作为SDK的登录用户
     */
    public static void setUid(String id) {
        uid = id;
        UserDataHolder.set(id, UserDataHolder.getAccessToken());
    }

    public static String getUid() {
        return uid;
    }

    public static void setConfig(ConfigResponse configResponse) {
        config = configResponse;
    }

    public static ConfigResponse getConfig() {
        return config;
    }

    public static void setUserEntity(UserEntity entity) {
        userEntity = entity;
    }

    public static UserEntity getUserEntity() {
        return userEntity;
    }

    public static void setPreview(boolean isPreview) {
        preview = isPreview;
    }

    public static boolean isPreview() {
        return preview;
    }

    public static void setLevelNames(Map<String, String> names) {
        levelNames.clear();
        if (names != null) {
            levelNames.putAll(names);
        }
    }

    public static Map<String, String> getLevelNames() {
        return levelNames;
    }

    public static void setSectionNames(Map<String, String> names) {
        sectionNames.clear();
        if (names != null) {
            sectionNames.putAll(names);
        }
    }

    public static Map<String, String> getSectionNames() {
        return sectionNames;
    }

    public static void clear() {
        uid = null;
        config = null;
        userEntity = null;
        preview = false;
        levelNames.clear();
        sectionNames.clear();
    }
}
