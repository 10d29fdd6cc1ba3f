package com.sylanix.lib_common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.sylanix.lib_common.core.context.ContextHolder;
import com.sylanix.lib_common.util.UserDataHolder;

/**
 * desc: 用户与网络状态
 */
public class UserUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 宿主传入了用户uid即视为已登录
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(UserDataHolder.getUid());
    }
}
