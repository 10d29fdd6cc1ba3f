/*
 * Holds the app-wide state and startup sequence for the Android process, and persists settings.
 * Startup runs attachBaseContext (MultiDex), then onCreate, which calls init only in the main
 * process and only after privacy consent; init measures memory, caches the screen class, then
 * starts MMKV, the channel lookup and the third-party SDKs exactly once. Most other methods are
 * paired getters and setters over the default SharedPreferences, and many also mirror the value
 * into a static field on Service so other code can read it without disk access. Two in-memory maps
 * buffer timestamps until saveSharedPreferences flushes them, and initEnvs wipes user data when
 * the debug environment flag flips.
 */
package com.norvomex.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.request.target.ViewTarget;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.NickName;
import com.norvomex.main.network.HttpDownLoader;
import com.norvomex.main.util.AppGlobalHelper;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.UMInitSDKHelper;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The running Application instance is published through INSTANCE and getContext, so static helpers
 * elsewhere reach preferences and resources through it.
 */
public class BaseApplication extends Application {
    /**
     * Total memory in MB read from /proc/meminfo by getMemoryCap, or -1 if it could not be read;
     * getIsUseHdScreen reads it, so it must be set first, as init does.
     */
    public int memoryCap = 0;
    public boolean erjidataObtaining = false;
    /**
     * Set by initEnvs when the stored environment marker differs from the current LogUtil.DEBUG;
     * checkEnvsChanged consumes it and also reuses it briefly as a handshake flag with the GL
     * thread.
     */
    public boolean envs_switch = false;
    /**
     * Guard that makes initAllSdk run its body at most once per process, even if init is called
     * again after consent.
     */
    public boolean allSdkInited = false;
    public List<NickName> nickNames;
    /**
     * Assigned in onCreate; static methods such as getFileList and getContext dereference it, so
     * they must not run before onCreate.
     */
    public static BaseApplication INSTANCE;

    /**
     * Buffer of "LAST_USE_TIME"+id timestamps written while not connected; created lazily and
     * emptied to null by saveSharedPreferences.
     */
    private HashMap<String, Long> lastuseMap = null;
    /**
     * Buffer of update-time values from saveUpdateTime(..., false); read back by getUpdatetimeTime
     * and flushed by saveSharedPreferences.
     */
    private HashMap<String, Long> updateMap = null;


    // android默认的分包策略支持为Android L及其以上版本，如果把应用的minSdkVersion设置为21或以上可以忽略此方法。21以下，则需要在attachBaseContext()回调方法中进行配置。
    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so installing MultiDex here makes secondary dex classes loadable
        // before any SDK class is touched in onCreate.
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Starts the analytics, crash-report and helper SDKs; called from init only after the privacy
     * flag is true, because these SDKs begin collecting once started.
     */
    public void initAllSdk() {
        if (allSdkInited) {
            return; //已经初始化过了
        }
        // The flag is set before any SDK call, so an exception thrown part-way will not cause a
        // second, partial initialisation on a later call.
        allSdkInited = true;
        // Glide keeps its request on a view tag; giving it a dedicated resource id stops it
        // colliding with other code that calls View.setTag.
        ViewTarget.setTagId(R.id.glide_tag);
        AppGlobalHelper.registerActivityLifecycleCallbacks(this);

        // Baidu statistics: MAC collection off, authorization switched on (onCreate had it off),
        // then started; the order lets the authorization take effect before start.
        StatService.enableDeviceMac(this, false);
        StatService.setAuthorizedState(this, true);
        StatService.start(this);

        initBugly();
        UMInitSDKHelper.init(getApplicationContext());
    }

    /**
     * Configures and starts Bugly crash reporting with a delayed upload, the channel and version
     * from Service and AppConst, and a callback that attaches extra crash fields.
     */
    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 默认取应用包名，API 28起取当前进程名
        String processName = getApplicationInfo().packageName;
        // Application.getProcessName exists only from API 28; below that the package name is used,
        // which makes the process look like the main one.
        if (Build.VERSION.SDK_INT >= 28) {
            processName = getProcessName();
        }
        Log.i("", "start-check BaseApplication initBugly--->packageName:" + packageName + ",processName:" + processName);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppReportDelay(10000);//延迟10秒上报
        strategy.setAppChannel(Service.BaiduMobAd_CHANNEL);  //设置App的渠道
        strategy.setAppVersion(AppConst.CURRENT_VERSION);      //设置App的版本
        // isUploadProcess决定是否打开bugly进程。App的主进程名为包名、因此不需要打开Bugly进程，其他进程名带后缀的，为防止重复上报异常信息，因此要打开bugly进程。
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // Bugly calls this when a crash is caught; the returned map is attached to the report as
        // extra key-value data.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            /**
             * 当捕获到异常时调用
             * @param crashType 崩溃类型
             * @param errorType 错误类型
             * @param errorMessage 错误信息
             * @param errorStack   调用栈
             * @return 需要记录或上传的信息
             */
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LogUtil.e("bugly", "捕捉到错误onCrashHandleStart crashType=" + crashType + ",errorType=" + errorType + ",errorMessage=" + errorMessage + ",errorStack=" + errorStack);
                // On this branch the stack passed in by Bugly is replaced with the text held in
                // JavaUtil.static_text3, and nothing is written to the local log.
                if (!TextUtils.isEmpty(errorType) && errorType.startsWith("")) {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("crashType", "" + crashType);
                    map.put("errorType", "" + errorType);
                    map.put("errorMessage", "" + errorMessage);
                    map.put("errorStack", JavaUtil.static_text3);
                    return map;
                }
                // On the other branch an additional error text from JavaUtil.buglyLuaError is
                // attached under "errorCocosBack" beside the original stack.
                String error = JavaUtil.buglyLuaError();
                LogUtil.e("bugly", error);
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("crashType", "" + crashType);
                map.put("errorType", "" + errorType);
                map.put("errorMessage", "" + errorMessage);
                map.put("errorStack", "" + errorStack);
                map.put("errorCocosBack", "" + error);
                // Also appends the crash details with a millisecond timestamp to a local log
                // through Utils.savayblog, so the crash is kept on the device as well as reported.
                Utils.savayblog("\n time" + System.currentTimeMillis() + ",捕捉到错误onCrashHandleStart crashType=" + crashType + ",errorType=" + errorType + ",errorMessage=" + errorMessage + ",errorStack=" + errorStack + "" + error);
                return map;
            }

            /**
             * 需要在崩溃事件发生时获取一些本地的数据、并将这些数据立即保存在发生崩溃的进程时，建议重写本接口绑定调用
             * @param crashType 崩溃类型
             * @param errorType 错误类型
             * @param errorMessage 错误信息
             * @param errorStack   调用栈
             * @return 需要记录的额外信息
             */
            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                LogUtil.e("bugly", "捕捉到错误onCrashHandleStart2GetExtraDatas crashType=" + crashType + ",errorType=" + errorType + ",errorMessage=" + errorMessage + ",errorStack=" + errorStack);
                // Extra binary data is left to the library default; this override only adds
                // logging.
                return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
            }
        });
        // Debug mode for Bugly follows LogUtil.DEBUG at the moment of this call, so any change to
        // that flag made later has no effect on the crash reporter.
        CrashReport.initCrashReport(context, "", LogUtil.DEBUG, strategy);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first, so every step below and any static accessor already sees a non-null
        // INSTANCE.
        INSTANCE = this;

        // Only the pre-initialisation step of the helper runs unconditionally; its full init waits
        // for initAllSdk after consent.
        UMInitSDKHelper.preInit(getBaseContext());
        StatService.setAuthorizedState(this, false);//授权前禁止百度统计工作
        // Secondary processes skip init entirely, so SDKs start only once; before consent, init is
        // expected to be called again from elsewhere once setAcceptPrivacy(true) is stored.
        if (isMainProcess() && isAcceptPrivacy()) {
            init();
        }

    }

    /**
     * Can run from onCreate or later after consent; the memory and screen steps run every call,
     * while the SDK steps are again gated on consent.
     */
    public void init() {
        Log.d("test", ((JavaUtil) JavaUtil.getInstance()).getEnvSymbol() + "111");
        // memoryCap must be filled before getIsUseHdScreen, which compares it against 512.
        memoryCap = getMemoryCap();
        int is_hd = this.getScreenHDType();
        // -1 means no screen class was stored yet, i.e. first launch; it is computed once and
        // stored so later launches reuse the same value.
        if (is_hd < 0) {
            is_hd = this.getIsUseHdScreen();
            this.setScreenHDType(is_hd);
        }
        // Service.isHd holds 1 for high definition or 2 for standard, as computed by
        // getIsUseHdScreen.
        Service.isHd = is_hd;
        // Checked again here because init is public; initAllSdk has its own once-only guard, but
        // MMKV and the channel lookup run on every consented call.
        if (isAcceptPrivacy()) {
            Utils.initMMKV(this);
            this.initChannelAndFactory();
            initAllSdk();
        }

    }

    /**
     * True only when the current pid's process name equals the package name; if the lookup fails
     * or throws, the result is false and init is skipped.
     */
    private boolean isMainProcess() {
        boolean isMain = false;
        try {
            Context context = this;
            int pid = android.os.Process.myPid();
            String processName = getProcessName(context, pid);
            String packageName = getApplicationInfo().packageName;
            // getProcessName may return null when the pid is not in the running list; equals(null)
            // then yields false.
            if (packageName.equals(processName)) {
                isMain = true;
            } else {
                isMain = false;
            }
        } catch (Exception e) {
        }
        return isMain;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 获取进程名
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running processes for a matching pid and returns its name; returns null when
        // the list is null or no entry matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * Loads persisted settings into Service and then creates the root storage directory;
     * loadSettings runs first so path-related fields are ready.
     */
    public void initApp() {
        loadSettings();

        // make rootPath
        FileUtils.makeRootPath();
    }

    /**
     * Reads the encrypted environment file, turns on debug switches it contains, and, when the
     * environment marker changed since last launch, wipes user, login and statistics data so
     * nothing from the other environment survives.
     */
    public void initEnvs() {
        try {
            // Cleared at the start so it reports only a change found by this call.
            envs_switch = false;
            // If the file is absent or empty the switch block is skipped, but the marker
            // comparison below still runs using the current LogUtil.DEBUG.
            String ret_envs_data = FileUtils.readSimplelyFile(new File(AppConst.ENV_FILE_PATH));
            if (!TextUtils.isEmpty(ret_envs_data)) {
                if (TextUtils.isEmpty(Service.udid)) {
                    Service.udid = Utils.getAndroidId(this);
                }
                if (TextUtils.isEmpty(Service.deviceid)) {
                    Utils.getDeviceId(this);
                }
                if (TextUtils.isEmpty(Service.env_secret)) {
                    Service.env_secret = Utils.getMetaValue(this, "ENV_SECRET");
                }
                // The decryption key ties the file to this device: secret from manifest metadata
                // plus manufacturer and model, so a file copied to another model will not decrypt.
                String key = Service.env_secret + "" + Utils.getDeviceManufacturer() + "" + Utils.getDeviceModel();
                // A wrong key or bad JSON throws; the catch below swallows it, leaving every later
                // step, including the marker comparison, skipped.
                JSONObject envs_json = new JSONObject(Utils.decrypt(ret_envs_data, key));
                // Each switch only ever turns a flag on; a missing key or other value leaves the
                // current setting, so nothing here switches debug modes off.
                if (!envs_json.isNull("envswitch")) {
                    if (envs_json.optInt("envswitch") == 2) {
                        LogUtil.DEBUG = true;
                    }
                }
                if (!envs_json.isNull("logswitch")) {
                    if (envs_json.optInt("logswitch") == 1) {
                        LogUtil.LOG_DEBUG = true;
                    }
                }
                if (!envs_json.isNull("")) {
                    if (envs_json.optInt("") == 2) {
                        LogUtil.H5_PROTOCOL = "http";
                    }
                }
                if (!envs_json.isNull("upgradeswitch")) {
                    if (envs_json.optInt("upgradeswitch") == 1) {
                        LogUtil.UPGRADE_DEBUG = true;
                    }
                }
                if (!envs_json.isNull("restinterval")) {
                    if (envs_json.optInt("restinterval") == 2) {
                        LogUtil.RESTINTERVAL_DEBUG = true;
                    }
                }
                if (!envs_json.isNull("wechat")) {
                    if (envs_json.optInt("wechat") == 2) {
                        LogUtil.WECHAT_DEBUG = true;
                    }
                }
                if (!envs_json.isNull("wxmini")) {
                    // Unlike the other switches, the raw integer is stored, so any value from the
                    // file is passed through unchanged.
                    LogUtil.WXMINI_DEBUG_VALUE = envs_json.optInt("wxmini");
                }
            }
            // KEY_ENVS stores 1 for debug and 0 otherwise; the default 0 means a fresh install in
            // release mode counts as unchanged, while a fresh install in debug mode counts as a
            // change.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int ret_last = prefs.getInt("KEY_ENVS", 0);
            int ret_now = LogUtil.DEBUG ? 1 : 0;
            // Example: previous launch stored 0 and the file now sets envswitch 2, so ret_now is
            // 1, the marker becomes 1 and all data below is reset once.
            if (ret_last != ret_now) {
                envs_switch = true;
                // Writes the new marker in the same commit as the resets, so an interrupted reset
                // is not recorded as completed.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("KEY_ENVS", LogUtil.DEBUG ? 1 : 0);
                //环境切换后如下的字段需要重置
                {
                    edit.putInt("LAST_VERSION_CODE", 0);
                    edit.putString("LOCAL_VERSION_NAME_FOR_VALID", "");
                    edit.putString("babyName", "");
                    edit.putString("nameMp3", "");
                    edit.putString("pinyin", "");
                    edit.putString("birthday", "");
                    edit.putInt("KEY_BABY_HEAD_COLORID", 0);
                    edit.putInt("gender", -1);
                    edit.putString("blid", "");
                    edit.putInt("sleepHour", 23);
                    edit.putInt("sleepMinute", 0);
                    edit.putInt("getupHour", 6);
                    edit.putInt("getupMinute", 0);
                    edit.putInt("intervalTime", AppConst.REST_INTERVAL_30);
                    edit.putInt("relaxIntervalTime", -1);
                    edit.putBoolean("isupload_babyinfo", false);
                    edit.putBoolean("upload_state", false);
                    edit.putBoolean("isFirstStart", true);
                    edit.putBoolean(AppConst.KEY_WXSUBSCRIBE_ONCE, false);
                    edit.putBoolean(AppConst.KEY_WXATTENTION_XTSHOWN, false);
                    edit.putLong(AppConst.KEY_WXATTENTION_PCCTICK, 0);
                    edit.putString("datetime", "");
                    edit.putString("NEED_UPLOAD_VIP_BUY_LIST", "");
                    edit.putInt("nameState", 0);
                    edit.putString("ulog", "");
                    edit.putString("statics38", "");
                    edit.putLong(Service.KEY_XUETANG_LAST_TICK, 0l);
                    edit.putLong(Service.KEY_HAILUO_LAST_TICK, 0l);
                    edit.putLong(Service.KEY_WEIXIN_LAST_TICK, 0l);
                    edit.putLong(Service.KEY_YDS_LAST_TICK, 0l);
                    edit.putInt("KEY_COINS", 0);
                    // The resets restore the same defaults loadSettings uses for most keys, except
                    // gender, which is reset to -1 here while loadSettings defaults it to 1.
                    edit.commit();
                }
                // Login state lives in a separate preferences file and is cleared with its own
                // commit.
                SharedPreferences passport_prefs = getSharedPreferences(
                        "MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
                SharedPreferences.Editor passporEditor = passport_prefs.edit();
                passporEditor.putLong(Service.KEY_UID, 0);
                passporEditor.putString(Service.KEY_UNIONID, "");
                passporEditor.putBoolean("LOGIN_HAVE_PWD", false);
                passporEditor.putString(Service.LOGIN_BANGDING_WEIXIN, "");
                passporEditor.putString(Service.LOGIN_BANGDING_WEIXIN_CITY, "");
                passporEditor.putString(Service.LOGIN_BANGDING_WEIXIN_HIMG, "");
                passporEditor.putString(Service.LOGIN_BANGDING_WEIXIN_UNIONID, "");
                passporEditor.commit();

                //删除所有的本地的历史统计
                SharedPreferences prefs2 = getSharedPreferences("SHARE_ERJI_DATA", 0);
                // Clears the same stored statistics key that clearHistoryStatics clears.
                SharedPreferences.Editor edit2 = prefs2.edit();
                edit2.putString("KEY_LAST_STATICS2", "");
                edit2.commit();
                // 删除本地保存的宝宝信息文件
                File file = new File(AppConst.BABYINFO);
                // Removes the baby info backup so readBabyInfoLocal cannot restore data from the
                // previous environment.
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * If initEnvs flagged an environment change, clears "nameMp3" on the GL side and blocks the
     * caller until that runnable has run or about 2 seconds pass.
     */
    public void checkEnvsChanged() {
        if (envs_switch) {
            // Cleared before posting, so the loop below can tell when the GL runnable has set it
            // back to true.
            envs_switch = false;
            Norvomex.execOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Norvomex.setKeyValue("nameMp3", "");
                    // Signals completion to the waiting thread by setting the flag the loop polls.
                    envs_switch = true;
                }
            });
            // 最多等待约2秒，直到GL线程处理完毕
            int times = 0;
            // 200 polls of 10 ms give the roughly 2-second ceiling; an interrupted sleep just
            // moves on to the next poll.
            while (times++ < 200 && !envs_switch) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
            // Cleared again whether or not the runnable finished, so a second call does nothing.
            envs_switch = false;
        }
    }

    public boolean hasEverDel() {
        return false;
    }

    /**
     * Stores the tick in an MMKV store with this ID, which is distinct from the SharedPreferences
     * file of the same name read elsewhere.
     */
    public void setApplyStorageTick(long tick) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        mmkv.edit().putLong("KEY_STORAGE_PERMISSION", tick);
    }

    /**
     * Returns -1 when no storage-permission tick was ever stored.
     */
    public long getApplyStorageTick() {
        MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        return mmkv.getLong("KEY_STORAGE_PERMISSION", -1);
    }

    public long getApplyPhoneTick() {
        MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        return mmkv.getLong("KEY_PHONE_PERMISSION", -1);
    }

    public void setApplyPhoneTick(long tick) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        mmkv.edit().putLong("KEY_PHONE_PERMISSION", tick);
    }

    /**
     * Updates the in-memory copy on Service and then commits synchronously, so the value is on
     * disk when the method returns; most setters below follow this same pattern.
     */
    public void setLastStartStat(String stat) {
        Service.lastStartStatJson = stat;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("KEY_LAST_START_STAT", stat);
        edit.commit();
    }

    public void setLastExitStat(String stat) {
        Service.lastExitStatJson = stat;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("KEY_LAST_EXIT_STAT", stat);
        edit.commit();
    }

    /**
     * Returns 1 or 2 once init has stored the screen class, else -1.
     */
    public int getScreenHDType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("KEY_SP_DEVICE_HD", -1); //SP里面的屏幕为空代表手机是首次加载
    }

    public void setScreenHDType(int type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("KEY_SP_DEVICE_HD", type);
        edit.commit();
    }

    /**
     * Reads only committed preferences; a time buffered in lastuseMap is not visible here until
     * saveSharedPreferences runs.
     */
    public long getContentLastUseTime(String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getLong("LAST_USE_TIME" + (id), 0);
    }

    /**
     * With everConnected the time is committed at once; otherwise it is held in lastuseMap and
     * written on the next saveSharedPreferences, avoiding a disk write per item.
     */
    public void setContentLastUseTime(String id, long time, boolean everConnected) {
        if (everConnected) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("LAST_USE_TIME" + (id), time);
            edit.commit();
        } else {
            if (lastuseMap == null) {
                lastuseMap = new HashMap<String, Long>(); //batchuse
            }
            // Same "LAST_USE_TIME"+id key as the immediate path, so the flush overwrites the
            // stored value directly.
            lastuseMap.put("LAST_USE_TIME" + (id), time);
        }
    }

    public boolean getNeedPayConfirm() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("NEED_PAY_COMFIRM_BTN_CLICK", false);
    }

    public void setNeedPayConfirm(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("NEED_PAY_COMFIRM_BTN_CLICK", value);
        edit.commit();
    }

    public String getLocalVersionName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString("LOCAL_VERSION_NAME_FOR_VALID", "");
    }

    public void setLocalVersionName(String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("LOCAL_VERSION_NAME_FOR_VALID", value);
        edit.commit();
    }

    public int getLocalVersionCode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("LAST_VERSION_CODE", 0);
    }

    public void setLocalVersionCode(int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("LAST_VERSION_CODE", value);
        edit.commit();
    }

    public ContentVo getBuildInContentVo(int flag) {
        return null;
    }

    public int getStorageOutdateDay() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("STORAGE_FILE_OUTDATE_DAY", 7);
    }

    public void setStorageOutdateDay(int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("STORAGE_FILE_OUTDATE_DAY", value);
        edit.commit();
    }

    public boolean getNeedPhoneVerifyCode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("NEED_PHONE_VERIFY_CODE", false);
    }

    public void setNeedPhoneVerifyCode(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("NEED_PHONE_VERIFY_CODE", value);
        edit.commit();
    }

    public int getLastTouchBagId(int type) {
        return 0;
    }

    /**
     * Refreshes the last-use time of the named content item and, if the built-in item of that type
     * still has its initial sort time, refreshes that too.
     */
    public void updateLastTouchBagId(int type, String bag_id) {

        ContentVo cv = INSTANCE.getContentVo(type, bag_id);
        if (cv != null) {
            cv.refreshLastUseTime();
        }
        ContentVo cv_built_in = this.getBuildInContentVo(type);
        if (cv_built_in != null) {
            // Only a built-in item whose sortTime equals exactly Long.MAX_VALUE - 100 is
            // refreshed; once refreshLastUseTime gives it another value it is not touched again.
            if (cv_built_in.sortTime == Long.MAX_VALUE - 100) {
                cv_built_in.refreshLastUseTime();
            }
        }
    }

    /**
     * Updates the stored last-touched id for a content type, but only if one was already stored.
     */
    public void updateLastTouchBagIdOnNetDataOk(int type, String bag_id) {
        String last_name = "LAST_TOUCH_GEWU_ID";

        // Types 2, 3 and 4 pick their own keys; 1 and every other type fall back to
        // LAST_TOUCH_GEWU_ID, e.g. type 3 uses LAST_TOUCH_TANGSHI_ID.
        switch (type) {
            case 2: //故事
                last_name = "LAST_TOUCH_GUSHI_ID";
                break;
            case 3: //唐诗
                last_name = "LAST_TOUCH_TANGSHI_ID";
                break;
            case 4: //宝箱
                last_name = "LAST_TOUCH_BAOXIANG_ID";
                break;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String value = prefs.getString(last_name, null);
        // A missing key returns null, so on a fresh install nothing is written and later calls
        // keep doing nothing until another path stores a first value.
        if (value != null) {
            //仅仅在原有的基础上重新赋值
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(last_name, bag_id);
            editor.commit();
        }

    }

    public void updateLastTouchBagIdByTime(int type, String bag_id, int sort) {
    }

    public int getContentSize(int type) {
        return 0;
    }

    public ContentVo getContentVo(int type, int id) {
        return null;
    }

    public ContentVo getContentVo(int type, String id) {
        return null;
    }

    public String getNextXuetangId(String curid) {
        return "";
    }

    public boolean isXDVip() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("XBLYY_XD_VIP", false);
    }

    public void setXDVip(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("XBLYY_XD_VIP", value);
        edit.commit();
    }

    public boolean isXBLYYVIP() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("XBLYY_VIP", false);
    }

    public void setXBLYYVIP(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("XBLYY_VIP", value);
        edit.commit();
    }

    public boolean isXDLogin() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("XBLYY_XD_LOGIN", false);
    }

    public void setXDLogin(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("XBLYY_XD_LOGIN", value);
        edit.commit();
    }

    public String getXDphone() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString("XBLYY_LOGIN_PHONE", "");
    }

    public void setXDphone(String phone) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("XBLYY_LOGIN_PHONE", phone);
        edit.commit();
    }

    public void setGoToContent(String url) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("KEY_XIAOUD_DEEPLINK_URL", url);
        edit.commit();
    }

    public String getGoToContent() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString("KEY_XIAOUD_DEEPLINK_URL", "");
    }

    public int getIsWantBuy() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("IS_CLICK_WANT_BUY", 0);
    }

    public void setIsWantBuy(int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("IS_CLICK_WANT_BUY", value);
        edit.commit();
    }

    public int getHistoryMaxAmpFromLearn() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("MAX_SOUND_DB_LEARN_531", -1);
    }

    public void setHistoryMaxAmpFromLeran(int db) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("MAX_SOUND_DB_LEARN_531", db);
        edit.commit();
    }

    public int getHistoryMinAmp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("MIN_DB_TO_LEARN", -1);
    }

    public void setHistoryMinAmp(int db) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("MIN_DB_TO_LEARN", db);
        edit.commit();
    }

    public void setRepairTipCount(int count) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = spf.edit();
        edit.putInt("REPARE_TIP_COUNT2", count);
        edit.commit();
    }

    public int getRepairTipCount() {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
        return spf.getInt("REPARE_TIP_COUNT2", 0);
    }

    public boolean isAcceptPrivacy() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("KEY_ACCEPT_PRIVACY", false);
    }

    public void setAcceptPrivacy(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_ACCEPT_PRIVACY", value);
        edit.commit();
    }

    /**
     * now=true commits immediately; now=false buffers in updateMap until saveSharedPreferences, so
     * a crash before the flush loses buffered values.
     */
    public void saveUpdateTime(String key, long value, boolean now) {
        if (now) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putLong(key, value);
            edit.commit();
        } else {
            if (updateMap == null) {
                updateMap = new HashMap<>();
            }
            updateMap.put(key, value);
        }
    }

    /**
     * With now=true a buffered value wins over the stored one; with now=false the buffer is
     * ignored and only committed preferences are read.
     */
    public long getUpdatetimeTime(String key, boolean now) {
        long r = 0;
        if (now && updateMap != null && updateMap.containsKey(key)) {
            r = updateMap.get(key);
        }
        // A buffered value of 0 is treated as absent and falls through to preferences, whose
        // default is also 0.
        if (r == 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            r = prefs.getLong(key, 0);
        }
        return r;
    }

    /**
     * Each flag has its own key, e.g. flag 3 reads "MAX_BAG_UPDATE_TIME_3", defaulting to 0.
     */
    public long getMaxBagUpdateTime(int flag) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getLong("MAX_BAG_UPDATE_TIME_" + flag, 0);
    }

    public void setMaxBagUpdateTime(int flag, long time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("MAX_BAG_UPDATE_TIME_" + flag, time);
        edit.commit();
    }

    public void setMaxPublishTime(String keyName, int time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(keyName, time);
        edit.commit();
    }

    public int getMaxPublishTime(String keyName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt(keyName, 0);
    }

    public void saveDownLoadTime(String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public long getSourceDownLoadTime(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getLong(key, 0);
    }

    public void saveSourceVipOpenTime(String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * Defaults to -1 rather than 0, so a caller can distinguish never-opened from a stored time of
     * 0.
     */
    public long getSourceVipOpenTime(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getLong(key, -1);
    }

    /**
     * Stored as a string; loadSettings reads it back with default "1".
     */
    public void setLastzt(String lastzt) {
        Service.lastzt = lastzt;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("lastzt", lastzt);
        edit.commit();
    }

    public void setCoins(int coins) {
        Service.coins = coins;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("KEY_COINS", coins);
        edit.commit();
    }

    public void setUnreadMsgnum(int unreadMsgnum) {
        Service.unreadMsgnum = unreadMsgnum;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("KEY_UNREAD_MSGNUM", unreadMsgnum);
        edit.commit();
    }

    public boolean checkIsGewuFileGood(String id) {
        return false;
    }

    /**
     * True only when external storage is present and AppConst.SD + "43/" + id exists as a
     * directory; the haveXxxSdcard methods below differ only in the subdirectory.
     */
    public boolean haveGewuSdcard(String id) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        boolean result = false;
        File file = new File(AppConst.SD + 43 + File.separator + id);
        if (file.exists() && file.isDirectory()) {
            result = true;
        }
        return result;
    }

    public boolean checkIsXuetangFileGood(String id) {
        return false;
    }

    public boolean checkIsZhutiFileGood(String id) {
        return false;
    }

    /**
     * True only when Service.nameMp3 is set and names a file that exists under
     * "/dorronex/.xblenglish/13/" as resolved by FileUtils.getFile.
     */
    public boolean hasBabyName() { //判断宝宝名字的音频是否已下载
        if (Service.nameMp3 == null || Service.nameMp3.length() <= 0) {
            return false;
        }
        String nameMp3 = Service.nameMp3;
        if (nameMp3 == null || nameMp3.lastIndexOf("") <= 0) {
            return false;
        }
        File file = FileUtils.getInstance().getFile("/dorronex/.xblenglish/13/" + nameMp3);
        if (file != null && file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean haveTangshiSdcard(String id) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        boolean result = false;
        File file = new File(AppConst.SD + 44 + File.separator + id);
        if (file.exists() && file.isDirectory()) {
            result = true;
        }
        return result;
    }

    public boolean haveBaoxiangSdcard(String id) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        boolean result = false;
        File file = new File(AppConst.SD + 56 + File.separator + id);
        if (file.exists() && file.isDirectory()) {
            result = true;
        }
        return result;
    }


    /**
     * Checks two subdirectories, 45 then 55, and returns true if the id exists as a directory in
     * either.
     */
    public boolean haveGushiSdcard(String id) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        boolean result = false;
        {
            File file = new File(AppConst.SD + 45 + File.separator + id);
            if (file.exists() && file.isDirectory()) {
                result = true;
            }
        }
        if (!result) {
            File file = new File(AppConst.SD + 55 + File.separator + id);
            if (file.exists() && file.isDirectory()) {
                result = true;
            }
        }
        return result;
    }

    public boolean haveJingdianSdcard(String id) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        boolean result = false;
        File file = new File(AppConst.SD + 59 + File.separator + id);
        if (file.exists() && file.isDirectory()) {
            result = true;
        }
        return result;
    }

    public boolean haveXuetangSdcard(String id) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        boolean result = false;
        File file = new File(AppConst.SD + 57 + File.separator + id);
        if (file.exists() && file.isDirectory()) {
            result = true;
        }
        return result;
    }

    public boolean haveZhutiSdcard(String id) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        boolean result = false;
        // Theme content is looked up by path segments instead of a numbered subdirectory.
        File file = new File(AppConst.SD + "theme/list" + File.separator + id);
        if (file.exists() && file.isDirectory()) {
            result = true;
        }
        return result;
    }

    public boolean haveZhutiPatchSdcard(String id) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        boolean result = false;
        // Patches live beside themes under "theme/patch"; this is checked separately from
        // haveZhutiSdcard.
        File file = new File(AppConst.SD + "theme/patch" + File.separator + id);
        if (file.exists() && file.isDirectory()) {
            result = true;
        }
        return result;
    }

    public void setLastContentTime(long time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("KEY_LAST_CONTENT_TIME", time);
        edit.commit();
        Service.lastContentTime = time;
    }

    public void setGewuDiyouIndex(int index) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("gewuDiyouIndex", index);
        edit.commit();
        Service.gewuDiyouIndex = index;
    }

    public void setNameState(int nameState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("nameState", nameState);
        editor.commit();
        Service.nameState = nameState;
    }

    /**
     * Removes one id from the comma-separated list of VIP purchases waiting for upload and
     * persists the result; does nothing when no list exists.
     */
    public void setRemoveVipBuyList(String listId) {
        if (Service.needUploadVipBuyList == null) {
            return;
        }
        // Removes ",id" first, then any remaining bare id; e.g. "a,b,c" with id "b" becomes "a,c".
        Service.needUploadVipBuyList = Service.needUploadVipBuyList.replace("," + listId, "").replace(listId, "");
        // An emptied list becomes null, matching the null default loadSettings uses for "no
        // pending list".
        if (Service.needUploadVipBuyList.equals("")) {
            Service.needUploadVipBuyList = null;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // Writing null with putString removes the key from preferences, so the next load sees null
        // again.
        editor.putString("NEED_UPLOAD_VIP_BUY_LIST", Service.needUploadVipBuyList);
        editor.commit();
    }

    public void setUploadState(Boolean uploadState) {
        Service.upload_state = uploadState;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("upload_state", Service.upload_state);
        editor.commit();
    }

    public void setBabyName(String baby_name) {
        Service.babyName = baby_name;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("babyName", Service.babyName);
        editor.commit();
    }

    public void setBabyHeadColorid(int colorId) {
        Service.babyheadColorid = colorId;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KEY_BABY_HEAD_COLORID", Service.babyheadColorid);
        editor.commit();
    }

    /**
     * Besides persisting, forwards a non-empty name to Norvomex under "nameMp3"; an empty or null
     * value is stored but not forwarded.
     */
    public void setNameMp3(String nameMp3) {
        Service.nameMp3 = nameMp3;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("nameMp3", Service.nameMp3);
        editor.commit();
        // A failure in the forwarding call is swallowed, so the preference is stored even when the
        // forward fails.
        try {
            if (Service.nameMp3 != null && !"".equals(Service.nameMp3)) {
                Norvomex.setKeyValue("nameMp3", Service.nameMp3);
            }
        } catch (Exception e) {
        }
    }

    public void setPinyin(String pinyin) {
        Service.pinyin = pinyin;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pinyin", Service.pinyin);
        editor.commit();
    }

    public void setBirthday(String birthday) {
        Service.birthday = birthday;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("birthday", Service.birthday);
        editor.commit();
    }

    public void setGender(int gender) {
        Service.gender = gender;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("gender", Service.gender);
        editor.commit();
    }

    public void setBlid(String blid) {
        Service.blid = blid;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("blid", Service.blid);
        editor.commit();
    }

    /**
     * Also forwards the value to Norvomex as a decimal string; the three setters below do the same
     * for their own keys.
     */
    public void setSleepHour(int sleepHour) {
        Service.sleepHour = sleepHour;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sleepHour", Service.sleepHour);
        editor.commit();
        Norvomex.setKeyValue("sleepHour", String.valueOf(Service.sleepHour));
    }

    public void setSleepMinute(int minute) {
        Service.sleepMinute = minute;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sleepMinute", Service.sleepMinute);
        editor.commit();
        Norvomex.setKeyValue("sleepMinute", String.valueOf(Service.sleepMinute));
    }

    public void setGetUpHour(int getupHour) {
        Service.getupHour = getupHour;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("getupHour", Service.getupHour);
        editor.commit();
        Norvomex.setKeyValue("getupHour", String.valueOf(Service.getupHour));
    }

    public void setGetupMinute(int getupMinute) {
        Service.getupMinute = getupMinute;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("getupMinute", Service.getupMinute);
        editor.commit();
        Norvomex.setKeyValue("getupMinute", String.valueOf(Service.getupMinute));
    }

    /**
     * Persists the rest interval, then forwards an interval to Norvomex, and when refresh is true
     * calls Norvomex.getUserInfoEnd after the value is set.
     */
    public void setInterval(int interval, boolean refresh) {
        Service.interval = interval;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("intervalTime", Service.interval);
        editor.commit();
        // This first forward is overwritten by one of the branches below, so the branch decides
        // what Norvomex ends up with.
        Norvomex.setKeyValueInt("intervalTime", Service.interval);

        // 调试模式下使用缩短的间隔
        if (LogUtil.RESTINTERVAL_DEBUG) {
            // In rest-interval debug mode the forwarded value is shortened: 15 becomes 2, 30
            // becomes 4, any other value becomes 6; the stored value stays the real interval.
            if (Service.interval == 15) {
                Norvomex.setKeyValueInt("intervalTime", 2);
            } else if (Service.interval == 30) {
                Norvomex.setKeyValueInt("intervalTime", 4);
            } else {
                Norvomex.setKeyValueInt("intervalTime", 6);
            }
        } else {
            Norvomex.setKeyValueInt("intervalTime", Service.interval);
        }
        // The refresh call comes last, so it runs after the stored and forwarded values are both
        // updated.
        if (refresh) {
            Norvomex.getUserInfoEnd();
        }
    }

    public int getInterval() {
        return Service.interval;
    }

    /**
     * Stores the relaxation interval capped at 15 and sends Norvomex.transValueToCocos code 1000
     * with that interval converted to seconds plus 30.
     */
    public void setRelaxInterval(int relaxInterval) {
        // Any value above 15 is stored as 15; zero and negatives are kept as given.
        Service.relax_interval = relaxInterval <= 15 ? relaxInterval : 15; //最多15分钟
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("relaxIntervalTime", Service.relax_interval);
        editor.commit();
        // Example: 10 gives 10*60+30 = 630; the unset default -1 falls back to 3 and gives 210; 20
        // is capped to 15 and gives 930.
        int relaxTime = (Service.relax_interval <= 0 ? 3 : Service.relax_interval) * 60 + 30;
        LogUtil.i("", "fyb relax:" + relaxTime);
        Norvomex.transValueToCocos(1000, String.valueOf(relaxTime));
    }

    public int getRelaxInterval() {
        return Service.relax_interval;
    }

    /**
     * Returns the absolute path of the downloaded name audio, or an empty string whenever the name
     * is unset or the file is missing, so the result is never null.
     */
    public String getBabyNameMp3Url() {
        String result = null;
        boolean isError = false;
        if (Service.nameMp3 == null || Service.nameMp3.length() <= 0) {
            isError = true;
        } else {
            String fileUrl = Service.nameMp3;
            if (fileUrl == null || fileUrl.lastIndexOf("") <= 0) {
                isError = true;
            } else {
                File file = FileUtils.getInstance().getFile("/dorronex/.xblenglish/13/" + fileUrl);
                if (file != null && file.exists()) {
                    // The returned path is built from AppConst.SDPATH, while the existence check
                    // went through FileUtils.getFile with the same relative part.
                    result = AppConst.SDPATH + "/dorronex/.xblenglish/13/" + fileUrl;
                } else {
                    isError = true;
                }
            }
        }
        // Every failure branch funnels through isError so all of them produce the same empty
        // result.
        if (isError) {
            result = "";
        }
        return result;
    }

    public void setIsFirstStart(Boolean isFirstStart) {
        Service.isFirstStart = isFirstStart;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isFirstStart", Service.isFirstStart);
        editor.commit();
    }

    public void setDateTime(String dateTime) {
        Service.dateTime = dateTime;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("datetime", Service.dateTime);
        editor.commit();
    }

    public void setUlog(String ulog) {
        Service.ulog = ulog;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ulog", Service.ulog);
        editor.commit();
    }

    /**
     * Downloads the named audio file on a new background thread; the call returns at once and the
     * caller is not told when the download ends.
     */
    public void requestGetBabyNameMp3Url(final String baobaoMp3Url) {
        if (baobaoMp3Url != null && baobaoMp3Url.indexOf("") >= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String migcMp3Url = "http://media.vendor.example/gsmp3/bnamemp3/" + baobaoMp3Url;
                    HttpDownLoader httpLoader = new HttpDownLoader();
                    String filePath = httpLoader.downloadMp3(migcMp3Url);
                    // When the download returns no path the thread ends without calling stop.
                    if (filePath == null) {
                        return;
                    }
                    httpLoader.stop();
                }
            }).start();
        }
    }

    /**
     * 将宝宝信息保存到本地
     */
    public void saveBabyInfoToLocal() {
        try {

            // Builds "name,birthday,gender,nameMp3,colorId"; empty text fields become a single
            // space so each of the five slots is non-empty.
            StringBuilder sb = new StringBuilder();
            sb.append(TextUtils.isEmpty(Service.babyName) ? " " : Service.babyName).append(",");
            sb.append(TextUtils.isEmpty(Service.birthday) ? " " : Service.birthday).append(",");
            sb.append(Service.gender).append(",");
            sb.append(TextUtils.isEmpty(Service.nameMp3) ? " " : Service.nameMp3).append(",");
            sb.append(Service.babyheadColorid);
            // Writes the line to AppConst.BABYINFO; any exception is swallowed, so a failed save
            // leaves the old file in place.
            FileUtils.saveBabyInfo(AppConst.BABYINFO, sb.toString());

        } catch (Exception e) {
        }
    }

    /**
     * 从本地读取宝宝信息
     */
    public void readBabyInfoLocal() {
        // Restores baby info from the backup file through the normal setters, so each field is
        // written to preferences and Service, and nameMp3 is also forwarded.
        try {
            String content = FileUtils.getString(AppConst.BABYINFO);
            if (content != null) {
                // Fields are positional: a name containing a comma shifts every later field, and a
                // line with fewer than five parts throws after the earlier setters have already
                // run.
                String[] arr = content.split(",");
                //存到sp中
                setBabyName(trimSpace(arr[0]));
                setBirthday(trimSpace(arr[1]));
                // A non-numeric gender or color id throws NumberFormatException, which the catch
                // swallows, leaving later fields unrestored.
                setGender(Integer.valueOf(arr[2]));
                setNameMp3(trimSpace(arr[3]));
                setBabyHeadColorid(Integer.valueOf(arr[4]));
            }
        } catch (Exception e) {
        }
    }

    // 去掉所有空格
    private String trimSpace(String s) {
        // Removes every space, not just leading and trailing ones, so the single-space placeholder
        // becomes "" and a name with inner spaces loses them.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        s = s.replace(" ", "");
        return s;
    }

    /**
     * 安装时默认数据库
     */
    public void initDatabase() {
        // Copies the bundled raw database into the app's databases directory in 1024-byte chunks;
        // any failure is swallowed.
        try {
            String dbName = "norvomex1";
            InputStream inStream = getResources().openRawResource(R.raw.norvomex1);
            // The destination is a fixed path built from the package name; the databases directory
            // must already exist or FileOutputStream throws and the copy is skipped.
            OutputStream outStream = new FileOutputStream("/data/data/" + "com.norvomex.main" + "/databases/" + dbName);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
            outStream.close();
            inStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Fills Service from manifest metadata, device identifiers, the login preferences file and the
     * default preferences; the last part runs outside the try, so it still runs if the first part
     * fails.
     */
    public void loadSettings() {
        try {

            // Run first so the channel is known before anything below depends on it.
            this.initChannelAndFactory();

            if (TextUtils.isEmpty(Service.WEIXIN_APPID)) {
                Service.WEIXIN_APPID = Utils.getMetaValue(INSTANCE, "WEIXIN_APPID");
            }
            if (TextUtils.isEmpty(Service.WEIXIN_APPSECRET)) {
                Service.WEIXIN_APPSECRET = Utils.getMetaValue(INSTANCE, "WEIXIN_APPSECRET");
            }
            if (TextUtils.isEmpty(Service.WEIXIN_TEMPLET_ID)) {
                Service.WEIXIN_TEMPLET_ID = Utils.getMetaValue(INSTANCE, "WEIXIN_TEMPLET_ID");
            }
            if (TextUtils.isEmpty(Service.udid)) {
                Service.udid = Utils.getAndroidId(this);
            }
            if (TextUtils.isEmpty(Service.deviceid)) {
                Utils.getDeviceId(this);
            }
            SharedPreferences passport_prefs = getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            // Login values come from the separate "MAP_SHARE_LOGIN_TAG" file, the same one
            // initEnvs clears on an environment change.
            Service.passport_id = passport_prefs.getLong(Service.KEY_PASSPORT, 0);
            Service.uid = passport_prefs.getLong(Service.KEY_UID, 0);
            // Bugly's user id is set to the uid as text, so a logged-out device reports "0".
            CrashReport.setUserId(Service.uid + "");
            LogUtil.e("", "init uid:" + Service.uid);
            // With no stored uid, Utils.checkDevicePassport is started so the device can obtain
            // one.
            if (Service.uid == 0) {
                LogUtil.e("", "init start checkDevicePassport uid:" + Service.uid);
                Utils.checkDevicePassport();
            }
            Service.relate_uid = passport_prefs.getLong(Service.KEY_RELATE_UID, 0);
            // A relate uid of 0 falls back to the user's own uid.
            if (Service.relate_uid == 0) {
                Service.relate_uid = Service.uid;
            }
            Service.phone = passport_prefs.getString(Service.KEY_PHONE, "");
            Service.unionid = passport_prefs.getString(Service.KEY_UNIONID, "");
            Service.pushcid = passport_prefs.getString(Service.KEY_GETUI_PUSHCID, "");
            Service.isUserReged = passport_prefs.getBoolean("KEY_USER_ISREG", false);
            // Logged in only when a positive uid exists and the registration flag is set; a device
            // passport alone does not count.
            Service.login = Service.uid > 0 && Service.isUserReged;
            if (TextUtils.isEmpty(AppConst.CURRENT_VERSION)) {
                AppConst.CURRENT_VERSION = Utils.getAppVersionName(this);
            }
        } catch (Exception e) {
        }

        // The defaults below define first-launch values, e.g. sleep 23:00, get-up 6:00 and the
        // 30-minute rest interval.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.this);
        Service.babyName = prefs.getString("babyName", "");
        Service.nameMp3 = prefs.getString("nameMp3", null);
        Service.pinyin = prefs.getString("pinyin", null);
        Service.birthday = prefs.getString("birthday", "");
        Service.babyheadColorid = prefs.getInt("KEY_BABY_HEAD_COLORID", 0);
        // Gender defaults to 1 here, while initEnvs resets it to -1; after an environment reset,
        // -1 is what this line reads back.
        Service.gender = prefs.getInt("gender", 1);
        Service.blid = prefs.getString("blid", null);
        Service.sleepHour = prefs.getInt("sleepHour", 23);
        Service.sleepMinute = prefs.getInt("sleepMinute", 0);
        Service.getupHour = prefs.getInt("getupHour", 6);
        Service.getupMinute = prefs.getInt("getupMinute", 0);
        Service.interval = prefs.getInt("intervalTime", AppConst.REST_INTERVAL_30);
        Service.relax_interval = prefs.getInt("relaxIntervalTime", -1);
        Service.isupload_babyinfo = prefs.getBoolean("isupload_babyinfo", false);
        Service.upload_state = prefs.getBoolean("upload_state", false);
        Service.isFirstStart = prefs.getBoolean("isFirstStart", true);
        Service.dateTime = prefs.getString("datetime", null);
        Service.needUploadVipBuyList = prefs.getString("NEED_UPLOAD_VIP_BUY_LIST", null);
        Service.nameState = prefs.getInt("nameState", 0);
        Service.ulog = prefs.getString("ulog", "");
        Service.coins = prefs.getInt("KEY_COINS", 0);
        Service.unreadMsgnum = prefs.getInt("KEY_UNREAD_MSGNUM", 0);
        Service.initdatabase = prefs.getBoolean("initdatabase26", false);
        Service.gewuIndex = prefs.getInt("gewuIndex", 0);
        Service.tangshiIndex = prefs.getInt("tangshiIndex", 0);
        Service.gewuDiyouIndex = prefs.getInt("gewuDiyouIndex", 0);
        Service.startshow = prefs.getString("startshow", "");
        Service.startshowUrl = prefs.getString("startshowUrl", "");
        Service.startshowLength = prefs.getLong("startshowLength", 0);
        Service.startshowLastModified = prefs.getLong("startshowLastModified", 0);
        Service.lastContentTime = prefs.getLong("KEY_LAST_CONTENT_TIME", 0);
        Service.latestDiyouGewuNumber = prefs.getInt("latestDiyouGewuNumber", 1);
        Service.lastzt = prefs.getString("lastzt", "1");
        Service.lastHailuoPt = prefs.getLong(Service.KEY_HAILUO_LAST_TICK, 0);
        Service.lastXuetangPt = prefs.getLong(Service.KEY_XUETANG_LAST_TICK, 0);
        Service.lastWeixinPt = prefs.getLong(Service.KEY_WEIXIN_LAST_TICK, 0);
        Service.lastYdsPt = prefs.getLong(Service.KEY_YDS_LAST_TICK, 0);
        Service.maxGewuPt = prefs.getInt("MAX_GEWU_PT", 0);
        Service.maxGushiPt = prefs.getInt("MAX_GUSHI_PT", 0);
        Service.maxTangshiPt = prefs.getInt("MAX_TANGSHI_PT", 0);
        Service.maxBaoxiangPt = prefs.getInt("MAX_BAOXIANG_PT", 0);
        Service.isSubscribeOnce = prefs.getBoolean(AppConst.KEY_WXSUBSCRIBE_ONCE, false);
        Service.isWxattentionshown = prefs.getBoolean(AppConst.KEY_WXATTENTION_XTSHOWN, false);
    }

    /**
     * Reads the channel from manifest metadata once and derives the factory name from substrings
     * of it; both are cached in Service and kept on later calls.
     */
    public void initChannelAndFactory() {
        // Runs only while the channel is empty, so a later metadata change needs a new process to
        // take effect.
        if (TextUtils.isEmpty(Service.BaiduMobAd_CHANNEL)) {
            Service.BaiduMobAd_CHANNEL = Utils.getMetaValue(INSTANCE, "BaiduMobAd_CHANNEL");
            if (!TextUtils.isEmpty(Service.BaiduMobAd_CHANNEL)) {
                if (Service.BaiduMobAd_CHANNEL.contains("")) {
                    if (TextUtils.isEmpty(Service.deviceBrand)) {
                        Utils.getDeviceBrand();
                    }
                    if (TextUtils.isEmpty(Service.deviceManufacturer)) {
                        Utils.getDeviceManufacturer();
                    }
                }
                // The factory is chosen by the first matching substring in order and is never
                // overwritten once set.
                if (TextUtils.isEmpty(Service.factory)) {
                    if (Service.BaiduMobAd_CHANNEL.contains("")) {
                        Service.factory = "";
                    } else if (Service.BaiduMobAd_CHANNEL.contains("dushulang")) {
                        Service.factory = "dushulang";
                    } else if (Service.BaiduMobAd_CHANNEL.contains("")) {
                        Service.factory = "";
                    } else if (Service.BaiduMobAd_CHANNEL.contains("xiaotiancai")) {
                        Service.factory = "xiaotiancai";
                    } else if (Service.BaiduMobAd_CHANNEL.contains("")) {
                        Service.factory = "";
                    }
                }
            }
        }
        if (Service.BaiduMobAd_CHANNEL.contains("")) {
            Service.ProductId = Utils.getProductID();
        }
    }

    public void setWxsubscribeOnce(boolean value) {
        Service.isSubscribeOnce = value;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AppConst.KEY_WXSUBSCRIBE_ONCE, Service.isSubscribeOnce);
        editor.commit();
    }

    public void setWxattentionXtshown(boolean value) {
        Service.isWxattentionshown = value;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AppConst.KEY_WXATTENTION_XTSHOWN, Service.isWxattentionshown);
        editor.commit();
    }

    public void setErjiUrl(String url) { //保存最新的二级页面的地址
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString("KEY_ERJI_URL", url);
        edit.commit();
    }

    public String getErjiUrl() {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
        return spf.getString("KEY_ERJI_URL", "");
    }

    /**
     * A new-message mark exists when the server tick is non-zero and differs from the last tick
     * seen, e.g. server 500 and seen 400 shows the mark, server 0 never does.
     */
    public boolean hasHailuoNewsflag() {
        return Service.hlmsg_et != 0 && Service.lastHailuoPt != Service.hlmsg_et;
    }

    /**
     * Clearing records the current server tick as seen, so the mark stays hidden until the server
     * tick changes again.
     */
    public void removeHailuoNewsflag() {
        if (this.hasHailuoNewsflag()) {
            Service.lastHailuoPt = Service.hlmsg_et;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(Service.KEY_HAILUO_LAST_TICK, Service.lastHailuoPt);
            edit.commit();
        }
    }

    public boolean hasXuetangNewsflag() {
        return Service.xtmsg_et != 0 && Service.lastXuetangPt != Service.xtmsg_et;
    }

    public void removeXuetangNewsflag() {
        if (this.hasXuetangNewsflag()) {
            Service.lastXuetangPt = Service.xtmsg_et;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(Service.KEY_XUETANG_LAST_TICK, Service.lastXuetangPt);
            edit.commit();
        }
    }

    /**
     * Persists whatever is currently in Service.startshow; callers must update that field first,
     * and the two setters below follow the same rule.
     */
    public void setStartShow() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("startshow", Service.startshow);
        edit.commit();
    }

    public void setStartShowUrl() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("startshowUrl", Service.startshowUrl);
        edit.commit();
    }

    public void setStartShowLength() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("startshowLength", Service.startshowLength);
        edit.commit();
    }

    /**
     * Records the modification time of loading.info; if the file is missing nothing changes and
     * the previous stored time remains.
     */
    public void setStartShowLastmodified() {
        File loadinginfo = new File(AppConst.LOADING_IMAGE_DIRECTORY + "loading.info");
        if (loadinginfo.exists()) {
            Service.startshowLastModified = loadinginfo.lastModified();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("startshowLastModified", Service.startshowLastModified);
            edit.commit();
        }
    }

    /**
     * Empties both stored statistics strings, the default one and the one in "SHARE_ERJI_DATA".
     */
    public void clearHistoryStatics() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("statics38", "");
        editor.commit();

        SharedPreferences prefs2 = getSharedPreferences("SHARE_ERJI_DATA", 0);
        SharedPreferences.Editor edit2 = prefs2.edit();
        edit2.putString("KEY_LAST_STATICS2", "");
        edit2.commit();
    }

    /**
     * Derives a stable account id as the MD5 of androidId + "_" + deviceId, so it changes only if
     * either identifier changes.
     */
    public String getMd5AccountId() {
        return MD5.md5(Utils.getAndroidId(this) + "_" + Utils.getDeviceId(this));
    }

    /**
     * Writes both buffered maps in one commit and then drops them, so buffered timestamps become
     * visible to getContentLastUseTime and to the preference path of getUpdatetimeTime.
     */
    public void saveSharedPreferences() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (updateMap != null) {
            Iterator<Map.Entry<String, Long>> iter = updateMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Long> ent = iter.next();
                edit.putLong(ent.getKey(), ent.getValue());
            }
        }

        // lastuseMap is written after updateMap, so if both hold the same key the last-use value
        // is the one saved.
        if (lastuseMap != null) {
            Iterator<Map.Entry<String, Long>> iter2 = lastuseMap.entrySet().iterator();
            while (iter2.hasNext()) {
                Map.Entry<String, Long> ent = iter2.next();
                edit.putLong(ent.getKey(), ent.getValue());
            }
        }

        edit.commit();
        // Both maps are dropped even if commit returned false, so buffered values are not retried.
        updateMap = null;
        lastuseMap = null;
    }


    /**
     * Returns null before onCreate has run.
     */
    public static Context getContext() {
        return INSTANCE;
    }

    /**
     * Maps the SIM subscriber id prefix to a provider string; returns null when there is no
     * TelephonyManager, no subscriber id or no known prefix.
     */
    public String getTelProvider() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
            return null;
        String subcriberId = telephonyManager.getSubscriberId();
        if (subcriberId == null)
            return null;
        // Three prefixes share one result, and two more have one result each.
        if (subcriberId.startsWith("46000") || subcriberId.startsWith("46002") || subcriberId.startsWith("46007")) {
            return "";
        } else if (subcriberId.startsWith("46001")) {
            return "";
        } else if (subcriberId.startsWith("46003")) {
            return "";
        }
        return null;
    }

    /**
     * Lists a directory either on external storage or in the APK assets and returns full
     * "path/name" entries; returns null, never an empty array, when the path is null, fails or is
     * empty.
     */
    public static String[] getFileList(String lookupPath) {
        String[] result = null;
        String path = lookupPath;
        int totalFiles = 0;
        if (path != null) {
            String[] files = null;
            try {
                // Removes one trailing slash so names are not joined with a double slash, e.g.
                // "music/" with entries "a" and "b" gives "music/a" and "music/b".
                if (path.lastIndexOf("/") == path.length() - 1) {
                    path = path.substring(0, path.length() - 1);
                }
                // The source is chosen by whether AppConst.SDPATH occurs anywhere in the path; any
                // other path is read from assets.
                if (path.indexOf(AppConst.SDPATH) > -1) {
                    files = getSdFiles(path);
                } else {
                    files = INSTANCE.getAssets().list(path);
                }
                if (files != null) {
                    totalFiles = files.length;
                }
            } catch (Exception e) {
                totalFiles = 0;
            }
            // Any exception above leaves totalFiles at 0, so errors and empty directories both end
            // as null.
            if (totalFiles > 0) {
                result = new String[totalFiles];
                for (int i = 0; i < totalFiles; i++) {
                    result[i] = path + "/" + files[i];
                }
            }
        }
        return result;
    }

    /**
     * Returns plain file names in the directory, or null when external storage is absent, the path
     * is not a directory or listing throws.
     */
    private static String[] getSdFiles(String path) {
        String[] result = null;
        try {
            if (!Utils.hasSdcard()) {
                return null;
            }
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                // The length check allows for listFiles returning null.
                result = new String[files == null ? 0 : files.length];
                for (int i = 0; i < files.length; i++) {
                    File cFile = files[i];
                    result[i] = cFile.getName();
                }
            }
        } catch (Exception localException) {
        }
        return result;
    }

    /**
     * Renames only when the old file exists; the result of renameTo is not checked, so a failed
     * rename is silent.
     */
    public static void changeFileName(String oldFile, String newFile) {
        File file = new File(oldFile);
        if (file.exists()) {
            file.renameTo(new File(newFile));
        }
    }

    /**
     * Returns the content's own decode state, or 4 for flag 7 and 5 for any other flag when the
     * item is not found.
     */
    public int getContentDecState(int flag, int id) {
        if (flag == 7) {
            Log.i("ZhutiPatch", "BaseApplication getContentDecState--->1");
        }
        ContentVo cv = this.getContentVo(flag, id);
        // In this class getContentVo always returns null, so these fallback values are what
        // callers get unless a subclass overrides the lookup.
        if (cv == null) {
            if (flag == 7) { //补丁
                return 4;
            }
            return 5;
        }
        return cv.getContentDecState();
    }

    public int getContentDecState(int flag, String id) {
        ContentVo cv = this.getContentVo(flag, id);
        if (cv == null) {
            if (flag == 7) { //补丁
                return 4;
            }
            return 5;
        }
        return cv.getContentDecState();
    }

    /**
     * Precondition: getContentVo must return an item for (flag, id); otherwise this and
     * getContentId throw NullPointerException.
     */
    public String getContentLogoPath(int flag, int id) {
        ContentVo cv = this.getContentVo(flag, id);
        return cv.getLocalLogoPath();
    }

    public String getContentId(int flag, int id) {
        ContentVo cv = this.getContentVo(flag, id);
        return cv.getId();
    }

    /**
     * Sets the local logo path to AppConst.MENU_INFO_DIRECTORY + fileName for flags 1, 2, 4, 5, 6
     * and 9; any other flag leaves vo null and nothing changes.
     */
    public void setContentVoLogoPath(int flag, String id, String fileName) {
        ContentVo vo = null;
        if (flag == 1) {
            vo = this.getContentVo(1, id);
        } else if (flag == 2) {
            vo = this.getContentVo(2, id);
        } else if (flag == 5) {
            vo = this.getContentVo(5, id);
        } else if (flag == 4) {
            vo = this.getContentVo(4, id);
        } else if (flag == 9) {
            vo = this.getContentVo(9, id);
        } else if (flag == 6) {
            vo = this.getContentVo(6, id);
        }
        if (vo != null) {
            vo.setLocalLogoPath(AppConst.MENU_INFO_DIRECTORY + fileName);
        }
    }

    public static String getSdcardPath() {
        return AppConst.SD;
    }

    /**
     * Returns 1 for high definition only when density is at least DENSITY_DEFAULT, the pixel area
     * is at least 770000 and memory is at least 512 MB or unknown (-1); otherwise 2.
     */
    public int getIsUseHdScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        System.out.println("" + dm.densityDpi);
        // 1为高清，2为普清
        int result = 2;
        // DENSITY_DEFAULT is 160 dpi, so low-density screens are always classed 2.
        if (dm.densityDpi >= DisplayMetrics.DENSITY_DEFAULT) {
            int area = dm.widthPixels * dm.heightPixels;
            System.out.println("" + area);
            // Example: 1080x1920 gives 2073600, which passes; 720x1280 gives 921600, which also
            // passes; 480x800 gives 384000 and stays 2.
            if (area >= 770000) {
                result = memoryCap >= 512 || memoryCap == -1 ? 1
                        : 2;

            }
        }
        System.out.println("" + result);
        return result;
    }

    /**
     * Reads the first line of /proc/meminfo, takes its second token as kilobytes and converts to
     * megabytes rounded up; returns -1 if reading or parsing fails.
     */
    public int getMemoryCap() {
        int result = -1;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String templine = localBufferedReader.readLine();
            String[] logcat = templine.split("");
            for (String string : logcat) {
                Log.i(templine, string + "\t");
            }
            templine = logcat[1];
            // Example: 2000000 kB / 1024 = 1953.125, rounded up to 1954 MB.
            result = (int) Math.ceil((double) (Integer.valueOf(templine).intValue() / 1024.0));

            localBufferedReader.close();
            System.out.println("" + result);
        } catch (Exception e) {
            System.out.println("内存文件找不到");
            result = -1;
        }
        return result;
    }

}
