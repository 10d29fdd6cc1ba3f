package com.sylanix.businesslib.resource;

/**
 * desc: 读取宿主设置的分级背景图，与{@link com.sylanix.businesslib.config.ResourceConfig}共用同一份数据
 */
public class ResourceConfig {
    private static final ResourceConfig INSTANCE = new ResourceConfig();

    public static ResourceConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @return 未设置时返回0
     */
    public int getResId(String key) {
        return com.sylanix.businesslib.config.ResourceConfig.getInstance().getResId(key);
    }
}
