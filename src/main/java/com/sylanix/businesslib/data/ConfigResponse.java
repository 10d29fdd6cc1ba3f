package com.sylanix.businesslib.data;

/**
 * desc: 书城配置
 */
public class ConfigResponse {
    /**
     * 退出书城时是否弹出挽留框，0 弹出
     */
    public int support_pop;
    /**
     * 是否支持购买，0 支持
     */
    public int support_buy;
}
