/*
 * Serializable envelope pairing a header, whose what value tells which payload subclass is
 * carried, with that payload itself.
 */
package com.baidu.duer.botsdk.util.messageutil.botmessagepayload;

import java.io.Serializable;

/**
 * Description:
 * GameBox 数据协议 主体内容
 */

public class GameBoxData implements Serializable {
    /**
     * 数据协议头
     */
    public GameBoxDataHeader header;
    /**
     * 数据协议具体内容
     */
    public BaseGameBoxPayload payload;

    public GameBoxData(GameBoxDataHeader header, BaseGameBoxPayload payload) {
        this.header = header;
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "GameBoxData{"
                + "header=" + header
                + ", payload=" + payload
                + '}';
    }

    /**
     * Leaves header and payload null until they are assigned.
     */
    public GameBoxData() {
    }
}
