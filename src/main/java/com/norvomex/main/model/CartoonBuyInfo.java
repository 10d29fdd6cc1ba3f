/*
 * Plain data holder for a purchase-info response: two top-level ints, rc and tm, plus an info
 * object that holds two lists, member goods and member info. It has only getters and setters and
 * no logic. Field values are read and written only through the matching accessors.
 */
package com.norvomex.main.model;

import java.util.List;

public class CartoonBuyInfo {

    private int rc;
    private int tm;
    /**
     * Null until set; the getter returns it as stored.
     */
    private InfoBean info;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        /**
         * Both lists are stored and returned by reference, so a caller that changes a returned
         * list changes this object too.
         */
        private List<MemberGoodsBean> member_goods;
        private List<MemberInfoBean> member_info;

        public List<MemberGoodsBean> getMember_goods() {
            return member_goods;
        }

        public void setMember_goods(List<MemberGoodsBean> member_goods) {
            this.member_goods = member_goods;
        }

        public List<MemberInfoBean> getMember_info() {
            return member_info;
        }

        public void setMember_info(List<MemberInfoBean> member_info) {
            this.member_info = member_info;
        }

        /**
         * Three int fields; any value never set reads as 0.
         */
        public static class MemberGoodsBean {

            private int buy_count;
            private int goods_set;
            private int vip_end;

            public int getBuy_count() {
                return buy_count;
            }

            public void setBuy_count(int buy_count) {
                this.buy_count = buy_count;
            }

            public int getGoods_set() {
                return goods_set;
            }

            public void setGoods_set(int goods_set) {
                this.goods_set = goods_set;
            }

            public int getVip_end() {
                return vip_end;
            }

            public void setVip_end(int vip_end) {
                this.vip_end = vip_end;
            }
        }

        /**
         * Three int fields; any value never set reads as 0, just as in MemberGoodsBean.
         */
        public static class MemberInfoBean {

            private int goods_id;
            private int member_time;
            private int vip;

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public int getMember_time() {
                return member_time;
            }

            public void setMember_time(int member_time) {
                this.member_time = member_time;
            }

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }
        }
    }
}
