// Stand-in for the SingSound (先声) speech-evaluation SDK internals (com.core.*, not served by any registry): only the members this app calls.
package com.core.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** 缓存评测服务的入口配置 (entry_param_config 的返回) */
public class PreferencesManager {
    private static final String SP_NAME = "xs_preferences";
    private static final String KEY_BASIC_URLS_JSON = "basic_urls_json";
    private static PreferencesManager sInstance;

    private final SharedPreferences mPreferences;

    private PreferencesManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
        return sInstance;
    }

    public String readBasicUrlsJson() {
        return mPreferences.getString(KEY_BASIC_URLS_JSON, "");
    }

    public void writeBasicUrlsJson(String json) {
        mPreferences.edit().putString(KEY_BASIC_URLS_JSON, json).apply();
    }
}
