package com.sylanix.businesslib.config;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 宿主设置的分级背景图，key见{@link com.sylanix.api.LibraryBackground}
 */
public class ResourceConfig {
    private static final ResourceConfig INSTANCE = new ResourceConfig();
    private final Map<String, Integer> resources = new HashMap<>();

    public static ResourceConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setResource(String key, int resId) {
        resources.put(key, resId);
    }

    /**
     * @return 未设置时返回0
     */
    public synchronized int getResId(String key) {
        Integer resId = resources.get(key);
        return resId == null ? 0 : resId;
    }
}
