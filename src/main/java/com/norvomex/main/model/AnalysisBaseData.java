/*
 * Collects device and user attributes into one shared record for analytics and turns it into JSON.
 * getInstance lazily creates the singleton with double-checked locking, then on every call
 * refreshes it from static state in Service, AppConst and the application context. The model, os,
 * res, ch, productid and cap fields are filled only while still empty or zero. The nick, sex, age,
 * net and guest fields are recomputed on each call. The operator code is looked up once and cached
 * in _mno.
 */
package com.norvomex.main.model;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Method;
import java.util.Calendar;

public class AnalysisBaseData {
    public String nick = "";// 小宝龙昵称
    public int hcolor = 0;
    public String model = "";// 设备型号
    public String os = "";// 操作系统版本
    public String res = "";// 分辨率
    public String ch = "";// 用户渠道
    public int mno = 0;// 运营商
    public int net = 0;// 网络环境
    public int cap = 0;// 内置存储大小
    public String sex = "";// 性别
    public int age = 0;// 年龄
    public int guest = 0;// 用户类型 默认游客
    public String productid = "";// 产品号

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile AnalysisBaseData INSTANCE;
    private static Gson mGson;

    private AnalysisBaseData() {
    }

    public static AnalysisBaseData getInstance() {
        if (INSTANCE == null) {
            synchronized (AnalysisBaseData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnalysisBaseData();
                }
            }
        }
        // Set before the application check, so it updates even when BaseApplication.INSTANCE is
        // null; in that case every other field keeps its previous value.
        INSTANCE.hcolor = Service.babyheadColorid;
        if (BaseApplication.INSTANCE != null) {
            if (TextUtils.isEmpty(INSTANCE.model)) {
                INSTANCE.model = Utils.getDeviceModel();
            }

            if (TextUtils.isEmpty(INSTANCE.os)) {
                INSTANCE.os = Utils.getDeviceOsversion();
            }
            if (TextUtils.isEmpty(INSTANCE.res)) {
                // Written only when both dimensions are nonzero, e.g. 1080 and 1920 give
                // "1080*1920"; otherwise res stays empty and is retried on the next call.
                if (AppConst.SCREEN_WIDTH != 0 && AppConst.SCREEN_HEIGHT != 0) {
                    INSTANCE.res = AppConst.SCREEN_WIDTH + "*"
                            + AppConst.SCREEN_HEIGHT;
                }
            }

            if (TextUtils.isEmpty(INSTANCE.ch)
                    && !TextUtils.isEmpty(Service.BaiduMobAd_CHANNEL)) {
                INSTANCE.ch = Service.BaiduMobAd_CHANNEL;
            }
            // 产品号
            if (TextUtils.isEmpty(INSTANCE.productid) && !TextUtils.isEmpty(Service.ProductId)) {
                INSTANCE.productid = Service.ProductId;
            }
            // 小宝龙昵称
            INSTANCE.nick = Service.babyName;

            // 性别
            INSTANCE.sex = Service.gender == 0 ? "boy"
                    : ((Service.gender == 1) ? "girl" : "unknow");
            // An empty birthday or the epoch date gives age 0.
            if (TextUtils.isEmpty(Service.birthday)
                    || Service.birthday.equals("1970-01-01")) {
                INSTANCE.age = 0;
            } else if (!TextUtils.isEmpty(Service.birthday)
                    && Service.birthday.length() == 10) {
                // Only a 10-character date that splits on '-' into three parts updates age; any
                // other format leaves the previous age.
                String[] aa = Service.birthday.split("\\-");
                if (aa != null && aa.length == 3) {
                    // Only the year is used, e.g. "2010-05-03" in 2024 gives 14; 2017 is passed to
                    // strTryInt as the fallback for an unparsable year.
                    INSTANCE.age = Calendar.getInstance().get(Calendar.YEAR) - Utils.strTryInt(aa[0], 2017);
                }
            }
            if (INSTANCE.cap == 0) {
                INSTANCE.cap = readStorageSize(BaseApplication.INSTANCE);
            }
            // The -1 sentinel means the SIM lookup runs once; any result, even 0, is cached and
            // never queried again.
            if (_mno == -1) {
                INSTANCE.mno = getSimOperator(BaseApplication.INSTANCE);
                _mno = INSTANCE.mno;
            }

            // 网络环境
            int nt = CheckNet.checkNet(BaseApplication.INSTANCE);
            // Keeps 1 or 2 from checkNet and maps any other result to 0.
            INSTANCE.net = nt == 2 ? 2
                    : (nt == 1 ? 1 : 0);

            // 0 when there is no uid, otherwise 2 if logged in and 1 if not.
            INSTANCE.guest = (Service.uid == 0) ? 0
                    : (Service.login ? 2 : 1);
        }
        return INSTANCE;
    }

    private static int _mno = -1;

    /**
     * Gson skips static fields by default, so the JSON holds only the thirteen public fields.
     */
    public String toJsonString() {
        if (mGson == null) {
            mGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return mGson.toJson(this);
    }

    private static int getSimOperator(BaseApplication context) {
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simNo = mTelephonyManager.getSimOperator();
            if (simNo != null) {
                // Matches the operator string against fixed codes; any unmatched value, a null, or
                // an exception returns 0.
                if (simNo.equals("46000") || simNo.equals("46002")
                        || simNo.equals("46007")) {
                    return 1;// 移动
                } else if (simNo.equals("46001")) {
                    return 3;// 联通
                } else if (simNo.equals("46003")) {
                    return 2;// 电信
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取内部储存空间大小
     */
    private static int readStorageSize(BaseApplication context) {

        StorageManager storage = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is called by reflection, and only the first path's total size is
            // measured.
            Method m2 = StorageManager.class.getMethod("getVolumePaths");
            m2.setAccessible(true);
            Object vols2 = m2.invoke(storage);
            if (((String[]) vols2).length > 0) {
                StatFs stat = new StatFs(((String[]) vols2)[0]);
                long size = (long) stat.getBlockCount() * stat.getBlockSize();
                // Converts bytes to GB and rounds up, e.g. 30,000,000,000 bytes is about 27.94 and
                // gives 28. A failure returns 0, so cap is tried again on later calls.
                return (int) Math.ceil(size / 1024f / 1024 / 1024f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
