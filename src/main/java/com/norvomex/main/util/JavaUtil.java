/*
 * Gives another runtime one object for reading content metadata, network state and account flags,
 * and for starting downloads, dialogs, activities and speech evaluation. Most getters read from
 * BaseApplication.INSTANCE, ContentVo records or static fields on Service and AppConst, and return
 * 0 or an empty string when a record is missing. Work that touches views, activities, dialogs or
 * loader queues is posted with Norvomex.execOnUiThread, so those methods return before the work
 * runs. Dialog button choices are posted back through Norvomex.execOnGLThread callbacks. Two
 * nested Runnables replace theme patch folders and story end maps on their own threads, and the
 * patch work is serialized by patchOpLocker.
 */
package com.norvomex.main.util;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.CartoonActivity;
import com.norvomex.main.activity.StartPageActivity;
import com.norvomex.main.activity.WebViewActivity;
import com.norvomex.main.common.dataclond.DataLoaderHelper;
import com.norvomex.main.common.dataclond.LocalDataLoader;
import com.norvomex.main.common.dataclond.RemoteDataLoader;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.AnalysisBaseData;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.ZhutiPatch;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.norvomex.main.yuyin.taisdk.TaiSpeech;
import com.dorronex.xblenglish.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for calls from the other runtime. getInstance hands out a shared instance, but the
 * public constructor also allows separate instances, and each one has its own lock and handler.
 */
public class JavaUtil
{
    public boolean canRwSdcard() {
        return true;
    }
    
    /**
     * Passes the type straight to BaseApplication and adds no null guard, so it expects the
     * application to be initialized.
     */
    public int getContentSize(int type) {
        return BaseApplication.INSTANCE.getContentSize(type);
    }
    
    /**
     * Returns 0 when no ContentVo exists for the pair, so callers cannot tell a missing menu entry
     * from one whose opt is 0.
     */
    public int getMenuOpt(int type, int menuId) {
        final ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, menuId);
        if (vo == null) {
            return 0;
        }
        return vo.opt;
    }
    
    /**
     * Same lookup as getMenuOpt but returns typeid, with 0 again standing in for a missing entry.
     */
    public int getMenuItemType(int type, int menuId) {
        final ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, menuId);
        if (vo == null) {
            return 0;
        }
        return vo.typeid;
    }
    
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static JavaUtil instance;
    /**
     * Lock object shared by every PatchCoverThread started from this instance, so only one patch
     * folder replacement runs at a time.
     */
    private Object patchOpLocker;
    /**
     * Bound to the main looper in the constructor, so postBuglyException runs its work on the main
     * thread whatever thread calls it.
     */
    private Handler handler;
    
    /**
     * Declared as Object rather than JavaUtil, so a Java caller must cast the result; the first
     * call creates the instance and later calls return that same object.
     */
    public static Object getInstance() {
        if (JavaUtil.instance == null) {
            JavaUtil.instance = new JavaUtil();
        }
        return JavaUtil.instance;
    }
                        
    /**
     * Handler is built on Looper.getMainLooper() explicitly, which lets the constructor run on a
     * thread that has no looper of its own.
     */
    public JavaUtil() {
        this.patchOpLocker = new Object();
        this.handler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Builds the lookup key as type, underscore, id, so type 3 and id "12" read the stored string
     * under "3_12". The name found there is appended to AppConst.MENU_LOGO, and the path is
     * returned only if that file exists on disk; otherwise the result is "".
     */
    public String getContentPopbgPath(final int type, final String id) {
        String result = "";
        final String logopath = Utils.getAppStringinfo(type + "_" + id);
        if (TextUtils.isEmpty(logopath)) {
            return result;
        }
        final String path = AppConst.MENU_LOGO + logopath;
        if (new File(path).exists()) {
            result = path;
        }
        return result;
    }
    
    /**
     * Any exception thrown by the lookup is swallowed, and the method falls back to "", as it does
     * for an empty path.
     */
    public String getContentLogoPath(final int type, final int id) {
        String result = "";
        try {
            final String logopath = BaseApplication.INSTANCE.getContentLogoPath(type, id);
            if (!TextUtils.isEmpty(logopath)) {
                result = logopath;
            }
        }
        catch (Exception ev) {}
        return result;
    }


    /**
     * Unlike getContentLogoPath, this overload looks up by string id, checks that the application
     * exists first, and does not check that the returned path exists.
     */
    public String getContentLogoPathById(final int type,final String id){
    	if (BaseApplication.INSTANCE != null) {
    		final ContentVo item = BaseApplication.INSTANCE.getContentVo(type, id);
    		if (item != null) {
    	        return item.getLocalLogoPath();
    	    }	
    	}
        return "";
    }
    
    /**
     * Overload for numeric ids; the String-id overload below resolves through the other
     * getContentDecState on BaseApplication.
     */
    public int getContentDecState(final int type, final int id) {
        return BaseApplication.INSTANCE.getContentDecState(type, id);
    }
    
    public int getContentDecState(final int type, final String id) {
        return BaseApplication.INSTANCE.getContentDecState(type, id);
    }
    
    /**
     * Does nothing when isAutoDownload is false. Otherwise it looks up the type 7 record as a
     * ZhutiPatch and starts loading only when its decode state is 1, 2 or 3. Any other state, or a
     * missing patch, leaves things unchanged.
     */
    public void setThemePatchAutoDownload(final String id, final boolean isAutoDownload) {
        if (isAutoDownload) {
            final ZhutiPatch patch = (ZhutiPatch) BaseApplication.INSTANCE.getContentVo(7, id);
            if (patch == null) {
                return;
            }
            final int decState = patch.getContentDecState();
            if (decState == 1 || decState == 2 || decState == 3) {
                PatchLoadHelper.getInstance().startLoadOnUiThread(7, id);
            }
        }
    }
    
    /**
     * The VIP flag is stored before the local broadcast is sent, so receivers that refresh the
     * account see the new value.
     */
    public void changeToVipState(final boolean isvip) {
        LogUtil.i("changeToVipState", "changeToVipState" + isvip);
        BaseApplication.INSTANCE.setXBLYYVIP(isvip);
        final Intent intent = new Intent(AppConst.RECEIVE_UER_PAY_SUCCES_REFRESH_ACCOUNT);
        LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
    }
    
    public boolean getCheckWorldMapFolder(final int type, final String id) {
        return true;
    }
    
    /**
     * Returns true only for a type 7 patch in decode state 5. In that case a PatchCoverThread is
     * started, and the method returns without waiting for the folder swap to finish.
     */
    public boolean getCheckThemePatchCover(final String id) {
        boolean result = false;
        final ZhutiPatch patch = (ZhutiPatch) BaseApplication.INSTANCE.getContentVo(7, id);
        if (patch != null && patch.getContentDecState() == 5) {
            result = true;
        }
        if (result) {
            new Thread(new PatchCoverThread(patch)).start();
        }
        return result;
    }
    
    public String getContentId(final int type, final int index) {
        return "0";
    }
    
    public void refreshListData(final int type) {
    }
    
    public String getContentTuiGuangListInfo(final int type, final int index) {
        return "";
    }
    
    /**
     * Reads the shared Service field directly on the calling thread.
     */
    public String getZtoper() {
        return Service.ztoper;
    }
    
    public long getSvrtime() {
        return Service.svrtime;
    }
    
    public void setLastzt(final String lastzt) {
        BaseApplication.INSTANCE.setLastzt(lastzt);
    }
    
    public void setAndroidMenuErjiContentInfo(final String info, final int index) {
    }
    
    /**
     * Posts to the UI thread, so the load has not started yet when this returns.
     */
    public void startLoad(final int fType, final String fContentId) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                SrcLoadHelper.getInstance().startLoadOnUiThread(fType, fContentId);
            }
        });
    }
    
    /**
     * Stop request is also queued on the UI thread, so it runs after any startLoad posted earlier.
     */
    public void stopLoad() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                SrcLoadHelper.getInstance().stopLoad();
            }
        });
    }
    
    /**
     * Returns 1 unless CheckNet reports 0. In that case it also queues the network settings dialog
     * on the UI thread and returns 0 without waiting for the dialog.
     */
    public int getNetState() {
        int netstat = 1;
        if (CheckNet.checkNet(Norvomex.instance) == 0) {
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Common.getInstance().showNetSettingDialog(Norvomex.instance, R.string.guanwangtips);
                }
            });
            netstat = 0;
        }
        return netstat;
    }
    
    /**
     * Returns "" at once; the native transValueToCocos call happens later, when the GL thread runs
     * the posted task.
     */
    public static String transValueToCocosOnGlThread(final String jsonvalue) {
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBLYY_BASE", "transValueToCocos--->jsonvalue:" + jsonvalue);
                JavaUtil.transValueToCocos(jsonvalue);
            }
        });
        return "";
    }

    /**
     * Implemented in native code; transValueToCocosOnGlThread is the wrapper that moves the call
     * onto the GL thread.
     */
    public static native String transValueToCocos(final String jsonvalue);
    
    /**
     * Reads the integer cmd from the JSON text. cmd 1 acts only on the xblyy_xiaodu channel, where
     * bagtype is turned into a string: {"cmd":1,"bagtype":3,"bagid":"a"} calls
     * playXiaoDu("3","a"). cmd 0 and other values do nothing. Malformed JSON is logged, and both
     * the normal path and the error path return "".
     */
    public String transValueToPlatform(final String jsonvalue) {
        try {
            final JSONObject serverRef = new JSONObject(jsonvalue);
            final int cmd = Utils.jsTryInt("cmd", serverRef);
            switch (cmd) {
                case 0: {
                    break;
                }
                case 1: {
                    if (!Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
                        break;
                    }
                    final int bagtype = Utils.jsTryInt("bagtype", serverRef);
                    final String bagid = Utils.jsTryStr("bagid", serverRef);
                    XiaoDuService.playXiaoDu(String.valueOf(bagtype), bagid);
                    break;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i("XBLYY_ADVERT", "transValueToPlatform exception--->jsonValue:" + jsonvalue);
        }
        return "";
    }
    
    /**
     * Records the bag id for the type in BaseApplication, which getLastTouchBagId reads back.
     */
    public void updateLastTouchBagId(final int type, final String bagId) {
        BaseApplication.INSTANCE.updateLastTouchBagId(type, bagId);
    }
    
    /**
     * Same as updateLastTouchBagId but passes a time value through as well.
     */
    public void updateLastTouchBagIdByTime(final int type, final String bagId, final int time) {
        BaseApplication.INSTANCE.updateLastTouchBagIdByTime(type, bagId, time);
    }
    
    /**
     * The stored value is turned into text with String.valueOf before it is returned.
     */
    public String getLastTouchBagId(final int type) {
        return String.valueOf(BaseApplication.INSTANCE.getLastTouchBagId(type));
    }
    
    public String getNextXuetangId(final String bagtp) {
        return "";
    }
    
    public String getNextGewuId(final String bagtp) {
        return "";
    }
    
    /**
     * Deletes with the third argument false, while onLongPressDelete passes true for the same kind
     * of request; the deletion runs on the UI thread.
     */
    public void longPressDelete(final int type, final String str) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(type, str, false);
            }
        });
    }
    
    /**
     * Returns 0 when the application or the record is missing, so 0 also covers the not-found
     * case; the two getters below follow the same pattern.
     */
    public int getContentBagType(final int type, final int id) {
        if (BaseApplication.INSTANCE == null) {
            return 0;
        }
        final ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, id);
        if (vo == null) {
            return 0;
        }
        return vo.bagType;
    }
    
    public int getContentOrderNum(final int type, final int id) {
        if (BaseApplication.INSTANCE == null) {
            return 0;
        }
        final ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, id);
        if (vo == null) {
            return 0;
        }
        return vo.bagNum;
    }
    
    public int getContentPubtime(final int type, final int id) {
        if (BaseApplication.INSTANCE == null) {
            return 0;
        }
        final ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, id);
        if (vo == null) {
            return 0;
        }
        return vo.pubTime;
    }
    
    /**
     * getUpdatetime(false) yields a long and the cast keeps only its low 32 bits; a missing
     * application or record gives 0.
     */
    public int getContentUpdateTime(final int type, final String id) {
        if (BaseApplication.INSTANCE == null) {
            return 0;
        }
        final ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, id);
        if (vo == null) {
            return 0;
        }
        return (int) vo.getUpdatetime(false);
    }
    
    /**
     * Remaining VIP time in seconds as computed by ContentVo, or 0 when no record exists.
     */
    public int getVipResLeftTime(final int type, final int id) {
        if (BaseApplication.INSTANCE == null) {
            return 0;
        }
        final ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, id);
        if (vo == null) {
            return 0;
        }
        return vo.getVipResLeftTimeSecond();
    }
    
    /**
     * Runs synchronously on the calling thread, unlike startLoad and stopLoad, which post to the
     * UI thread.
     */
    public void checkVipResLeftTime(final int type, final String id) {
        SrcLoadHelper.getInstance().checkVipResLeftTime(type, id);
    }
    
    public long getUserId() {
        return Utils.getRelateUid();
    }
    
    public String getAndroidId() {
        return Service.udid;
    }
    
    public String getDeviceId() {
        return Service.deviceid;
    }
    
    public void startShowAdvert(final int t, final String nu) {
    }
    
    /**
     * The getMaxPubTime group returns one Service field per content kind, read without
     * synchronization.
     */
    public int getMaxPubTimeGW() {
        return Service.maxGewuPt;
    }
    
    public int getMaxPubTimeGS() {
        return Service.maxGushiPt;
    }
    
    public int getMaxPubTimeTS() {
        return Service.maxTangshiPt;
    }
    
    public int getMaxPubTimeXT() {
        return Service.maxXuetangPt;
    }
    
    public int getMaxPubTimeXG() {
        return Service.maxBaoxiangPt;
    }
    
    public int getMaxPubTimeTM() {
        return Service.maxZhutiPt;
    }
    
    /**
     * Returns the same global AppConst state for every type.
     */
    public int getListUpateStatus(final int type) {
        return AppConst.updateListState;
    }
    
    /**
     * The menu type argument is not used; the main view reset is requested through
     * Norvomex.instance.
     */
    public void startReloadMenuList(final int menutype) {
        Norvomex.instance.resetXbltoMainViewOnGlThread();
    }
    
    /**
     * Resolves the next id through BaseApplication.getNextXuetangId.
     */
    public String getNextTangshiId(final String tid) {
        return BaseApplication.INSTANCE.getNextXuetangId(tid);
    }
    
    public int countFilesTotal(final String path) {
        return Utils.countFilesTotal(path);
    }
    
    /**
     * Starts a new thread on every call, so two calls for the same bag can copy into the same
     * destination at once.
     */
    public void copyStoryEndMapInOtherThread(final int type, final String bagId) {
        final Thread copyThread = new Thread(new CopyStoryEndMapThread(type, bagId));
        copyThread.start();
    }
    
    // The version number is the first comma-separated field of mapinfo.cfg
    private boolean isNewVersionMap(final String newPath, final String oldPath) {
        // A missing new cfg gives false, and a missing old cfg with a present new one gives true.
        // Otherwise the leading fields are compared as integers: "5,a" against "3,b" gives 5 > 3,
        // so true, while equal numbers give false. A field that does not parse, in either file, is
        // logged and treated as not newer.
        final String newStr = FileUtils.getString(newPath);
        if (newStr == null) {
            return false;
        }
        final String oldStr = FileUtils.getString(oldPath);
        if (oldStr == null) {
            return true;
        }
        try {
            final int n = Integer.parseInt(newStr.split(",")[0]);
            Log.e("isNewVersionMap", "isNewVersionMap " + newStr.split(",")[0] + " n: " + n);
            final int old = Integer.parseInt(oldStr.split(",")[0]);
            return n > old;
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e("isNewVersionMap ", "isNewVersionMap error");
            return false;
        }
    }
    
    /**
     * Reads memoryCap as BaseApplication holds it.
     */
    public int getMemory() {
        return BaseApplication.INSTANCE.memoryCap;
    }
    
    /**
     * Three-way result: 2 when WeChat is not installed, 1 when installed and either subscription
     * flag on Service is set, and 0 otherwise.
     */
    public int getIsHadGuanZhuWX() {
        if (Utils.isWeixinInstalled()) {
            if (Service.isSubscribeOnce || Service.isWxattentionshown) {
                return 1;
            }
            return 0;
        }
        else {
            return 2;
        }
    }
    
    /**
     * Serializes the shared AnalysisBaseData singleton to JSON on each call.
     */
    public String getStatisticalAnalysisBaseData() {
        return AnalysisBaseData.getInstance().toJsonString();
    }
    
    /**
     * The record is looked up on the calling thread. When it is missing, the error callback fires
     * at once with an empty URL. Otherwise a RemoteDataLoader is built from the record's file URL
     * and queued on the UI thread.
     */
    public void startDownloadWithdId(final int mid, final int type, final String contentId, final String destDir, final String unzipPath) {
        LogUtil.i("XBLYY_DATACLOND", "startDownloadWithdId type:" + type + ",contentId:" + contentId + ",destDir:" + destDir + ",unzipPath:" + unzipPath);
        final ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, contentId);
        if (vo == null) {
            Norvomex.onDownLoadEror(mid, "", type, contentId);
            return;
        }
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String url = vo.getFileUrl();
                final RemoteDataLoader dLoader = new RemoteDataLoader.Builder().asDownWithid().setContentVo(vo).setDataurl(url).setMid(mid).build();
                // The local loader is built from the remote loader's builder, so both share the
                // same settings. It is attached before enqueueing so the queued loader already has
                // it.
                final LocalDataLoader localLoader = new LocalDataLoader.Builder(dLoader.getBuilder()).build();
                dLoader.setLocalLoader(localLoader);
                DataLoaderHelper.enqueueDataLoader(dLoader);
            }
        });
    }
    
    /**
     * Removes the loader queued for this type and content id; the removal runs on the UI thread,
     * after any start posted earlier.
     */
    public void stopDownloadId(final int type, final String contentId) {
        LogUtil.i("XBLYY_DATACLOND", "stopDownloadId--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataLoaderHelper.dequeueDataLoader(type, contentId);
            }
        });
    }
    
    /**
     * An empty URL reports an error with type -1 and an empty content id, the same values the
     * direct-file overload uses. Otherwise the zip loader gets zipContentpath as its initial
     * directory and a paired local loader.
     */
    public void startDownloadUrl(final int mid, final String zipurl, final String zipContentpath, final String unzipDestpath) {
        LogUtil.i("XBLYY_DATACLOND", "startDownloadUrl 1 zipurl:" + zipurl + ",zipContentpath:" + zipContentpath + ",unzipDestpath:" + unzipDestpath);
        if (TextUtils.isEmpty(zipurl)) {
            Norvomex.onDownLoadEror(mid, zipurl, -1, "");
            return;
        }
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RemoteDataLoader dLoader = new RemoteDataLoader.Builder().setDataurl(zipurl).setInitdirectory(zipContentpath).setMid(mid).build();
                final LocalDataLoader localLoader = new LocalDataLoader.Builder(dLoader.getBuilder()).build();
                dLoader.setLocalLoader(localLoader);
                DataLoaderHelper.enqueueDataLoader(dLoader);
            }
        });
    }
    
    /**
     * Direct-file variant: the loader is marked asDirectDownfile and writes to downloadDestpath,
     * and no local loader is attached.
     */
    public void startDownloadUrl(final int mid, final String url, final String downloadDestpath) {
        LogUtil.i("XBLYY_DATACLOND", "startDownloadUrl 2 url:" + url + ",downloadDestpath:" + downloadDestpath);
        if (TextUtils.isEmpty(url)) {
            Norvomex.onDownLoadEror(mid, url, -1, "");
            return;
        }
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RemoteDataLoader dLoader = new RemoteDataLoader.Builder().asDirectDownfile().setDataurl(url).setInitFilepath(downloadDestpath).setMid(mid).build();
                DataLoaderHelper.enqueueDataLoader(dLoader);
            }
        });
    }
    
    /**
     * Removes queued loaders by URL rather than by type and id; it matches downloads started with
     * startDownloadUrl.
     */
    public void stopDownloadUrl(final String url) {
        LogUtil.i("XBLYY_DATACLOND", "stopDownloadUrl--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataLoaderHelper.dequeueDataLoader(url);
            }
        });
    }
    
    /**
     * Maps CheckNet codes to the caller's scheme: 2 becomes 1, 1 becomes 2, and every other code
     * becomes 0. Unlike getNetState, it shows no dialog.
     */
    public int getMyNetState() {
        final int lastState = CheckNet.checkNet(Norvomex.instance);
        if (lastState == 2) {
            return 1;
        }
        if (lastState == 1) {
            return 2;
        }
        return 0;
    }
    
    /**
     * Shows the no-network string as a toast with the size argument 20.0f, on the UI thread.
     */
    public void showNoNetView() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.setToast(Norvomex.instance, Norvomex.instance.getString(R.string.nonetwork), 20.0f);
            }
        });
    }
    
    public void showNetErrorView() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    
    /**
     * Builds the dialog on the UI thread. Left and close both report (tagid, 1) and right reports
     * (tagid, 0), each posted to the GL thread, so the caller gets exactly one of two values per
     * tag.
     */
    public void showNetNotWifiView(final int tagid) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFactory.showSimplePromptDialog(Norvomex.instance, new DialogAdapter() {
                    @Override
                    public void onLeftClick() {
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.onClickViewCallBack(tagid, 1);
                            }
                        });
                    }
                    
                    @Override
                    public void onCloseClick() {
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.onClickViewCallBack(tagid, 1);
                            }
                        });
                    }
                    
                    @Override
                    public void onRightClick() {
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.onClickViewCallBack(tagid, 0);
                            }
                        });
                    }
                }.putParameter("leftCommandRid", R.string.cancel).putParameter("rightCommandRid", R.string.continuedownload).putParameter("leftColor", Color.parseColor("#000000")).putParameter("fontBold", true).putParameter("promptSize", 11).putParameter("promptRId", R.string.nowifiprompt));
            }
        });
    }
    
    /**
     * Same button-to-result mapping as showNetNotWifiView. It also passes the current landscape
     * flag and a prompt size of 48.
     */
    public void showUpdateView(final int tagid) {
        LogUtil.i("XBLYY_DATACLOND", "showUpdateView--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFactory.showSimplePromptDialog(Norvomex.instance, new DialogAdapter() {
                    @Override
                    public void onLeftClick() {
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.onClickViewCallBack(tagid, 1);
                            }
                        });
                    }
                    
                    @Override
                    public void onCloseClick() {
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.onClickViewCallBack(tagid, 1);
                            }
                        });
                    }
                    
                    @Override
                    public void onRightClick() {
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.onClickViewCallBack(tagid, 0);
                            }
                        });
                    }
                }.putParameter("leftCommandRid", R.string.nextupdate).putParameter("rightCommandRid", R.string.ok).putParameter("leftColor", Color.parseColor("#000000")).putParameter("fontBold", true).putParameter("isLandscape", AppConst.isLandscapeScreen).putParameter("promptSize", 48).putParameter("promptRId", R.string.updateprompt));
            }
        });
    }
    
    /**
     * Uses the same 1 for cancel or close and 0 for the right button, with repair strings instead
     * of update strings.
     */
    public void showRepairView(final int tagid) {
        LogUtil.i("XBLYY_DATACLOND", "showRepairView--->");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFactory.showSimplePromptDialog(Norvomex.instance, new DialogAdapter() {
                    @Override
                    public void onLeftClick() {
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.onClickViewCallBack(tagid, 1);
                            }
                        });
                    }
                    
                    @Override
                    public void onCloseClick() {
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.onClickViewCallBack(tagid, 1);
                            }
                        });
                    }
                    
                    @Override
                    public void onRightClick() {
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.onClickViewCallBack(tagid, 0);
                            }
                        });
                    }
                }.putParameter("leftCommandRid", R.string.cancel).putParameter("rightCommandRid", R.string.continuerepair).putParameter("leftColor", Color.parseColor("#000000")).putParameter("fontBold", true).putParameter("isLandscape", AppConst.isLandscapeScreen).putParameter("promptSize", 48).putParameter("promptRId", R.string.repairpromt));
            }
        });
    }
    
    /**
     * Folder variant: passes true as the third deleteFile argument, and the deletion runs on the
     * UI thread.
     */
    public void onLongPressDelete(final int type, final String folder) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(type, folder, true);
            }
        });
    }
    
    /**
     * Deletes a single path, such as a zip file, through the one-argument FileUtils.deleteFile.
     */
    public void onLongPressDelete(final String zippath) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(zippath);
            }
        });
    }
    
    /**
     * Delegates to DataLoaderHelper on the calling thread; the two-argument overload adds the
     * folder flag.
     */
    public int getPathStatus(final String path) {
        return DataLoaderHelper.getPathStatus(path);
    }
    
    public int getPathStatus(final String path, final int isFoder) {
        return DataLoaderHelper.getPathStatus(path, isFoder);
    }
    
    /**
     * Copies synchronously on the calling thread and returns the helper's success flag.
     */
    public boolean copyDirectory(final String srcDir, final String destDir) {
        return DataLoaderHelper.copyDirectory(srcDir, destDir);
    }
    
    /**
     * Dismisses through DialogFactory on the UI thread, whichever prompt dialog it currently
     * holds.
     */
    public void dismissFloatView() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFactory.dismissSimplePromptDialog();
            }
        });
    }
    
    /**
     * Converts the boolean into 1 or 0 for the caller.
     */
    public int isAppInstalled(final String packageName) {
        return Utils.isAppInstalled(BaseApplication.INSTANCE, packageName) ? 1 : 0;
    }
    
    public void startAppInstall(final String apkfilepath) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startAppInstall(apkfilepath);
            }
        });
    }
    
    public void startAppByPackage(final String packagename) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startAppWithPackageName(packagename);
            }
        });
    }
    
    /**
     * Opens the system Wi-Fi settings screen via its intent action, started from the Norvomex
     * activity on the UI thread.
     */
    public void showNetSetView() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                Norvomex.instance.startActivity(intent);
            }
        });
    }
    
    /**
     * Opens the top-level system settings screen rather than a sound-specific page.
     */
    public void showVoiceSetView() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent("android.settings.SETTINGS");
                Norvomex.instance.startActivity(intent);
            }
        });
    }
    
    public void showDialog(final String title, final String content, final String left_btn_name, final String right_btn_name) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a right button the dialog shows a single button
                if (TextUtils.isEmpty(right_btn_name)) {
                    // In single-button mode only the left button reports, through
                    // executeDialogCallBack, and closing reports nothing. A null or empty title
                    // turns the title off and passes "" as its text.
                    DialogFactory.showSimplePromptDialog(Norvomex.instance, new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            Norvomex.execOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Norvomex.executeDialogCallBack();
                                }
                            });
                        }
                        
                        @Override
                        public void onCloseClick() {
                        }
                    }.putParameter("leftCommand", left_btn_name).putParameter("leftColor", Color.parseColor("#000000")).putParameter("fontBold", false).putParameter("promptSize", 11).putParameter("hideOneButton", true).putParameter("hasTitle", !TextUtils.isEmpty(title)).putParameter("promptTitle", TextUtils.isEmpty(title) ? "" : title).putParameter("prompt", content));
                }
                else {
                    // In two-button mode, closing the dialog reports the same left callback as the
                    // left button, so callers receive left or right and never a separate close
                    // event.
                    DialogFactory.showSimplePromptDialog(Norvomex.instance, new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            Norvomex.execOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Norvomex.executeDialogLeftCallBack();
                                }
                            });
                        }
                        
                        @Override
                        public void onCloseClick() {
                            Norvomex.execOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Norvomex.executeDialogLeftCallBack();
                                }
                            });
                        }
                        
                        @Override
                        public void onRightClick() {
                            Norvomex.execOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Norvomex.executeDialogRightCallBack();
                                }
                            });
                        }
                    }.putParameter("leftCommand", left_btn_name).putParameter("rightCommand", right_btn_name).putParameter("leftColor", Color.parseColor("#000000")).putParameter("fontBold", false).putParameter("promptSize", 11).putParameter("hasTitle", !TextUtils.isEmpty(title)).putParameter("promptTitle", TextUtils.isEmpty(title) ? "" : title).putParameter("prompt", content));
                }
            }
        });
    }
    
    /**
     * Converts the WeChat mini-program support check into 1 or 0.
     */
    public int isSupportMiniProgram() {
        return Utils.isWxAppSupportMiniProgram() ? 1 : 0;
    }
    
    /**
     * Forwards the arguments plus a fixed trailing 2 to Utils.startMiniProgram on the UI thread.
     */
    public void startMiniProgram(final String programId, final String nativeUrl, final String params, final int miniType) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startMiniProgram(Norvomex.instance, programId, nativeUrl, params, miniType, 2);
            }
        });
    }
    
    /**
     * Only 1 selects portrait (request 7, landscape flag false); any other value selects landscape
     * (request 6, flag true). The orientation is requested only when it differs from the current
     * request, and the work runs on the calling thread.
     */
    public void setScreenOrientation(final int screenOrientation) {
        if (screenOrientation == 1) {
            AppConst.isLandscapeScreen = false;
            if (Norvomex.instance.getRequestedOrientation() != 7) {
                Norvomex.instance.setRequestedOrientation(7);
            }
        }
        else {
            AppConst.isLandscapeScreen = true;
            if (Norvomex.instance.getRequestedOrientation() != 6) {
                Norvomex.instance.setRequestedOrientation(6);
            }
        }
    }
    
    public void jumpToPaintPage() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    
    /**
     * Returns "test" when LogUtil.DEBUG is set and "" otherwise.
     */
    public String getEnvSymbol() {
        return LogUtil.DEBUG ? "test" : "";
    }
    
    /**
     * On the xblyy_xiaodu channel it makes sure the service is initialized, then either starts
     * login or prepares an order, with "pay" for shoptype 0 and "auto" for any other value.
     * Elsewhere it sets needSendJumpBack_Signal1 before opening the web store.
     */
    public void jumpToCourseStore(final int shoptype) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
                    XiaoDuService.checkInit();
                    if (!BaseApplication.INSTANCE.isXDLogin()) {
                        Norvomex.instance.XiaoduLogin();
                    }
                    else {
                        Norvomex.instance.XiaoduPrepareOrder((shoptype == 0) ? "pay" : "auto");
                    }
                }
                else {
                    LogUtil.e("tag21", "jumpToCourseStore");
                    AppConst.needSendJumpBack_Signal1 = true;
                    WebViewActivity.start(Norvomex.instance, shoptype);
                }
            }
        });
    }
    
    /**
     * Resets experienceSum and sets nextGlSignalType to 1 before the activity starts, so both
     * values are in place when the cartoon page opens.
     */
    public void jumpToCortoonPage() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("tag21", "jumpToCortoonPage");
                AppConst.experienceSum = 0;
                AppConst.nextGlSignalType = 1;
                final Intent intent = new Intent(Norvomex.instance, CartoonActivity.class);
                Norvomex.instance.startActivity(intent);
                LogUtil.e("tag21", "execOnUiThread end");
            }
        });
    }
    
    /**
     * Clears any pending message 201 so only one timeout is armed, then records the sound id and
     * clears the callback flag.
     */
    public void startEnListentSound(final String soundid, final String soundStr, final int soundType) {
        if (AppConst.getUIHandler().hasMessages(201)) {
            AppConst.getUIHandler().removeMessages(201);
        }
        AppConst.mSoundId = soundid;
        AppConst.isSoundCallback = false;
        // Evaluation timeout in seconds
        final int interval = (soundType == 0) ? 8 : 11;
        // The timeout is armed on the calling thread before the permission check: soundType 0
        // waits 8 × 1000 = 8000 ms and any other type 11000 ms, and it stays armed even when
        // evaluation is not started.
        AppConst.getUIHandler().sendEmptyMessageDelayed(201, interval * 1000);
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without record permission it asks for it and returns, and the evaluation is not
                // retried here; with permission the TaiSpeech evaluation starts.
                if (!PermissionUtil.hasRecordPermission(Norvomex.instance)) {
                    Norvomex.applyRecordPermissionWithDialog();
                    PermissionUtil.sendApplyRecord(Norvomex.instance, true);
                    return;
                }
                TaiSpeech.getInstance().startEvaluating(soundid, soundStr, soundType);
            }
        });
    }
    
    /**
     * The stop request runs on the UI thread, after any evaluation start posted earlier.
     */
    public void stopEnListentSound() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("tag21", "stopEnListentSound");
                TaiSpeech.getInstance().stopEnListenSound();
            }
        });
    }
    
    public void setEnBuyGoodsCallBack() {
        LogUtil.e("tag21", "setEnBuyGoodsCallBack");
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    
    public void openJiaZuAppWeb() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startSatellite();
            }
        });
    }
    
    /**
     * Case-insensitive channel check, the same one used in transValueToPlatform and
     * jumpToCourseStore.
     */
    public boolean isXiaodu() {
        return Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu");
    }
    
    /**
     * StartPageActivity opens only when the user is not logged in and the channel is xblyy_xiaodu.
     * In every other case, including other channels, XiaoDuUserInfo is called, on the calling
     * thread.
     */
    public void openXiaoduLogin() {
        if (!BaseApplication.INSTANCE.isXDLogin() && Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
            LogUtil.e("Norvomex", "XiaoDuUserInfo " + BaseApplication.INSTANCE.isXDLogin());
            final Intent intent = new Intent(Norvomex.instance, StartPageActivity.class);
            Norvomex.instance.startActivity(intent);
        }
        else {
            LogUtil.e("Norvomex", "XiaoDuUserInfo " + BaseApplication.INSTANCE.isXDLogin());
            Norvomex.instance.XiaoDuUserInfo();
        }
    }
    
    public void showXiaoduGuide() {
        Norvomex.instance.showXiaoduGuide();
    }
    
    public void hidenXiaoduGuide() {
        Norvomex.instance.hidenXiaoduGuide();
    }
    
    /**
     * Native entry points; their bodies are in native code.
     */
    public static native String onWxMiniProgramCallBack(final int i, final String s);
    
    public static native String buglyLuaError();
    
    /**
     * Work is posted to the main-thread handler. It logs the four values, appends them with the
     * current time in milliseconds, and stores text3 in static_text3. It then reports text2 as
     * name, message and stack with category 6 when type is 6 and 5 for any other type; text1 is
     * only logged.
     */
    public void postBuglyException(final int type, final String text1, final String text2, final String text3) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("bugly", "type=" + type + ",text1=" + text1 + ",text2=" + text2 + ",text3=" + text3);
                Utils.savayblog("\n time=" + System.currentTimeMillis() + ",type=" + type + ",text1=" + text1 + ",text2=" + text2 + ",text3=" + text3);
                JavaUtil.static_text3 = text3;
                if (type == 6) {
                    CrashReport.postException(6, "zdy-" + text2, text2, text2, null);
                }
                else {
                    CrashReport.postException(5, "zdy-" + text2, text2, text2, null);
                }
            }
        });
    }
    
    /**
     * Holds the text3 of the last report processed; it is written only inside postBuglyException's
     * main-thread task.
     */
    public static String static_text3 = "";
    
    /**
     * Runs on its own thread, started by getCheckThemePatchCover. It swaps a patch's temporary
     * folder into its live folder while holding patchOpLocker.
     */
    class PatchCoverThread implements Runnable
    {
        ZhutiPatch vo;
        
        public PatchCoverThread(final ZhutiPatch vo) {
            this.vo = vo;
        }
        
        @Override
        public void run() {
            if (this.vo == null) {
                return;
            }
            // Holding the shared lock keeps two replacements from renaming or copying the same
            // folders at once.
            synchronized (JavaUtil.this.patchOpLocker) {
                // Old folders are renamed to ".laji" first and deleted in the background
                final String oldPatchFolder = this.vo.getFolder();
                final File oldPatchFile = new File(oldPatchFolder);
                // The rename runs only when both the live folder and the temporary folder exist.
                // Renaming frees the live folder name at once, and the slow delete runs on a
                // separate thread. If the rename fails, the old folder stays and the copy below
                // writes into it.
                if (oldPatchFile.exists() && new File(this.vo.getTmpFolder()).exists()) {
                    final File deletefiles = new File(oldPatchFolder + ".laji");
                    if (oldPatchFile.renameTo(deletefiles)) {
                        final Thread clearPatchFileThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils.delete(deletefiles);
                                LogUtil.i("XBLYY_JNI", "delete old patchFile success--->");
                            }
                        });
                        clearPatchFileThread.start();
                    }
                }
                final String tmpPatchFolder = this.vo.getTmpFolder();
                final File tmpPatchFile = new File(tmpPatchFolder);
                if (tmpPatchFile.exists()) {
                    final String key = this.vo.type + "_" + this.vo.getId();
                    // The key follows the type_id pattern, for example type 7 and id "abc" give
                    // "7_abc". Its cached entry is set to -1 before the folder contents change.
                    ContentVo.fileNumMap.put(key, -1);
                    FileUtils.copyFolder(tmpPatchFolder, oldPatchFolder);
                    // The File is concatenated as its path string, so the temporary folder is
                    // renamed to its own path plus ".laji" and then deleted in the background.
                    final File deletetmpfiles = new File(tmpPatchFile + ".laji");
                    if (tmpPatchFile.renameTo(deletetmpfiles)) {
                        final Thread clearTmpPatchFileThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils.delete(deletetmpfiles);
                                LogUtil.i("XBLYY_JNI", "delete old tmpPatchFile success--->");
                            }
                        });
                        clearTmpPatchFileThread.start();
                    }
                    // The end notification goes to the GL thread with the patch id, and only when
                    // a temporary folder was found and copied.
                    Norvomex.execOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Norvomex.coverThemePatchEnd(JavaUtil.PatchCoverThread.this.vo.getId());
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Copies the story end maps of one bag from its content folder into the shared folder under
     * AppConst.SD, on a thread started by copyStoryEndMapInOtherThread.
     */
    private class CopyStoryEndMapThread implements Runnable
    {
        private int type;
        private String bagId;
        
        public CopyStoryEndMapThread(final int type, final String bagId) {
            this.type = type;
            this.bagId = bagId;
        }
        
        @Override
        public void run() {
            final ContentVo vo = BaseApplication.INSTANCE.getContentVo(this.type, this.bagId);
            if (vo == null) {
                return;
            }
            // Each size folder is handled on its own, so a missing "hd" folder does not stop the
            // "low" pass.
            final String[] tails = { "hd", "low" };
            for (int i = 0; i < tails.length; ++i) {
                final String eachSize = tails[i];
                // Source is <bag folder>/storyendmap/<size>/<name> and destination is
                // AppConst.SD/storyendmap/<size>/<name>, one entry per folder name.
                final String endmapsFodler = vo.getFolder() + "/storyendmap/" + eachSize;
                final File endmapsFile = new File(endmapsFodler);
                if (endmapsFile.exists()) {
                    final String[] names = endmapsFile.list();
                    for (int j = 0; j < names.length; ++j) {
                        final String oldmapFolder = endmapsFodler + "/" + names[j];
                        final String newmapFolder = AppConst.SD + "/storyendmap/" + eachSize + "/" + names[j];
                        final File newmapFile = new File(newmapFolder);
                        if (newmapFile.exists()) {
                            // Replace the installed map only when the bundled one is newer
                            if (JavaUtil.this.isNewVersionMap(oldmapFolder + "/mapinfo.cfg", newmapFolder + "/mapinfo.cfg")) {
                                // Swap order: copy into "_tmpnew", move the installed map to
                                // "_tmpold", rename "_tmpnew" into place, then delete "_tmpold".
                                // This way the destination name is left without a map only between
                                // the two renames.
                                FileUtils.copyFolder(oldmapFolder, newmapFolder + "_tmpnew");
                                final File oldFile = new File(newmapFolder + "_tmpold");
                                newmapFile.renameTo(oldFile);
                                final File tmpNewFolder = new File(newmapFolder + "_tmpnew");
                                tmpNewFolder.renameTo(new File(newmapFolder));
                                FileUtils.delete(oldFile);
                            }
                        }
                        else {
                            // With no installed map, the bag's map is copied straight to the
                            // destination without a version check.
                            FileUtils.copyFolder(oldmapFolder, newmapFolder);
                        }
                    }
                }
            }
        }
    }
}
