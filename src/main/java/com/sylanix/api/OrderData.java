/*
 * Carries one order (goods type, amount, payment time, order number and the reading levels it
 * unlocks, with their display names) between Android components as a Parcelable. The parcel
 * constructor reads the fields in the same order writeToParcel writes them: both level lists
 * first, then the four strings.
 */
package com.sylanix.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * desc: 订单信息
 */
public class OrderData implements Parcelable {
    public String goods_type;

    public String money_paid;

    public String pay_time;

    public String order_no;


    /**
     * 允许阅读的分级
     */
    public List<String> levelList;

    /**
     * 分级显示名
     */
    public List<String> levelNameList;


    public OrderData() {
    }

    /**
     * Reads must mirror writeToParcel's order, because a parcel holds no field names; reordering
     * either side shifts every later value into the wrong field.
     */
    protected OrderData(Parcel in) {
        // If a null list was written, createStringArrayList returns null, so levelList and
        // levelNameList may come back null.
        levelList = in.createStringArrayList();
        levelNameList = in.createStringArrayList();
        goods_type = in.readString();
        money_paid = in.readString();
        pay_time = in.readString();
        order_no = in.readString();
    }

    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel in) {
            return new OrderData(in);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and string lists are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(levelList);
        dest.writeStringList(levelNameList);
        dest.writeString(goods_type);
        dest.writeString(money_paid);
        dest.writeString(pay_time);
        dest.writeString(order_no);
    }
}
