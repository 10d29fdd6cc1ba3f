/*
 * Serializable header whose what code, used like Message.what, tells which payload subclass a
 * GameBoxData holds.
 */
package com.baidu.duer.botsdk.util.messageutil.botmessagepayload;

import java.io.Serializable;

/**
 * Description:
 * 游戏盒子数据协议头
 */

public class GameBoxDataHeader implements Serializable {

    /**
     * 类似于 Message.what 字段. 通过此字段判定 {@link GameBoxData#payload}
     * 是哪个子类.
     */
    public int what;

    public GameBoxDataHeader(int what) {
        this.what = what;
    }

    @Override
    public String toString() {
        return "GameBoxDataHeader{"
                + "what=" + what
                + '}';
    }

    /**
     * Leaves what at 0 until it is assigned.
     */
    public GameBoxDataHeader() {
    }
}
