package com.sylanix.businesslib.data;

import java.io.Serializable;
import java.util.List;

/**
 * desc: 书城用户信息
 */
public class UserEntity implements Serializable {
    public String member_id;
    /**
     * 已购买的级别，id为"0"表示全部级别
     */
    public List<LevelListBean> levelList;

    public static class LevelListBean implements Serializable {
        public String id;
        /**
         * 剩余天数
         */
        public String spareDate;
    }
}
