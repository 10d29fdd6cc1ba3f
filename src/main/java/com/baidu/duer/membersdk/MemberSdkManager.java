/*
 * Process-wide singleton that stores settings and cached item data for a floating member view, and
 * builds that view on an Activity. Settings arrive as a JSON string, directly or from an Intent
 * extra, and are parsed into a ShowFloatData. showFloatView needs that data first: without a
 * non-empty buttonUrl, collapseIcon and expandIcon it returns null. handleIntent fetches item data
 * for a cuid, caches it and pushes it to the current view if that view is showing. After one
 * successful show with a non-empty cache, each later view is filled from the cache instead of
 * running its own showFloatView.
 */
package com.baidu.duer.membersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.duer.botsdk.BotIntent;
import com.baidu.duer.membersdk.constant.MemberAdapterConstants;
import com.baidu.duer.membersdk.constant.MemberSdkConstants;
import com.baidu.duer.membersdk.imageloader.IImageLoaderInterface;
import com.baidu.duer.membersdk.model.FloatItemData;
import com.baidu.duer.membersdk.model.ShowFloatData;
import com.baidu.duer.membersdk.model.ShowType;
import com.baidu.duer.membersdk.utils.DataAnalyzeUtil;
import com.baidu.duer.membersdk.utils.LogUtils;
import com.baidu.duer.membersdk.view.FloatingView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MemberSdkManager {

    private String TAG = "MemberSdkManager";

    /**
     * Becomes true after the first successful show and is never reset here; together with a
     * non-empty mDataList it selects the reuse path.
     */
    private boolean hasShow = false;
    private Context mContext;
    /**
     * Most recently created view; cleared only when this same view is hidden through
     * hideFloatView.
     */
    private FloatingView mFloatView;
    /**
     * Assigned only by handleIntent, and only with a non-empty list, so a cached list survives
     * later empty fetches.
     */
    private ArrayList<FloatItemData> mDataList;
    private ShowFloatData mShowFloatData;
    private IImageLoaderInterface mImageLoader;
    /**
     * 显示位置高度. 默认-1
     */
    public int mLatestYPosition = -1;

    /**
     * 获取MemberSdkManager实例
     */
    public static MemberSdkManager getInstance() {
        // The holder class creates the instance on the first getInstance call, and JVM class
        // initialization makes that creation happen once.
        return FloatViewManagerInstance.instance;
    }

    private static class FloatViewManagerInstance {
        private static final MemberSdkManager instance = new MemberSdkManager();
    }

    private MemberSdkManager() {

    }

    /**
     * 获取当前悬浮窗是否显示
     */
    public boolean getHasShow() {
        return hasShow;
    }

    /**
     * 显示悬浮窗
     */
    public FloatingView showFloatView(Context context) {
        // Stored even when the context is rejected, so later log lines print this context.
        mContext = context;
        // A null, non-Activity or finishing Activity context yields null and no view.
        if (context != null && (context instanceof Activity) && !((Activity) context).isFinishing()) {
            return actualShowFloatView(context);
        } else {
            LogUtils.i(TAG + " Context is not Activity or has finish ");
            return null;
        }
    }

    /**
     * 实际显示悬浮窗逻辑
     */
    private FloatingView actualShowFloatView(Context context) {
        LogUtils.i(TAG + " actualShowFloatView " + mContext.toString());
        FloatingView floatView = null;
        if (mContext instanceof Activity) {
            // If any of the three strings is missing, null is returned and hasShow stays
            // unchanged.
            if (mShowFloatData != null && !TextUtils.isEmpty(mShowFloatData.buttonUrl) && !TextUtils.isEmpty(mShowFloatData.collapseIcon) && !TextUtils.isEmpty(mShowFloatData.expandIcon)) {
                // 已显示过悬浮窗且会话内不重复请求接口，则每次显示时不从新请求接口，使用上次接口数据
                if (hasShow && (mDataList != null && mDataList.size() != 0)) {
                    // Reuse path: the view gets hasAutoClick and the cached list directly, and
                    // showFloatView is not called.
                    floatView = new FloatingView(context);
                    floatView.hasAutoClick = true;
                    floatView.setShowFloatData(mShowFloatData);
                    floatView.setLatestYPosition(mLatestYPosition);
                    floatView.updateContextAndParams();
                    floatView.setDataList(mDataList);
                } else {
                    // First-show path, or a path with no cached data: the view's own showFloatView
                    // runs.
                    floatView = new FloatingView(context);
                    floatView.setLatestYPosition(mLatestYPosition);
                    floatView.setShowFloatData(mShowFloatData);
                    floatView.showFloatView();
                }
                hasShow = true;
                mFloatView = floatView;
            } else {
                LogUtils.e(TAG + " no show member view params");
            }
        } else {
            LogUtils.e(TAG + " please into context is activity");
        }

        return floatView;
    }

    /**
     * 设置悬浮窗参数
     */
    public void setShowParameter(String showParameter) {

        if (!TextUtils.isEmpty(showParameter)) {
            ShowFloatData showFloatData = new ShowFloatData();
            try {
                JSONObject jsonObject = new JSONObject(showParameter);
                showFloatData.expandIcon = jsonObject.optString("expandIcon", "");
                showFloatData.collapseIcon = jsonObject.optString("collapseIcon", "");
                // A missing key yields the default; for example, JSON without statusChangeTime
                // gives 10.
                showFloatData.statusChangeTime = jsonObject.optInt("statusChangeTime", 10);
                showFloatData.dialogCloseTime = jsonObject.optInt("dialogCloseTime", MemberSdkConstants.DEFAULT_DIALOG_CLOSE);
                showFloatData.buttonUrl = jsonObject.optString("buttonUrl", "");
                // An unknown startStatus name makes valueOf throw, which lands in the catch block
                // below.
                showFloatData.startStatus = ShowType.valueOf(jsonObject.optString("startStatus", ShowType.COLLAPSE.name()));
            } catch (Exception e) {
                LogUtils.i(TAG + " set parameter type error");
                // Fields assigned before the failure keep their parsed values. Note that
                // dialogCloseTime falls back to 10 here, not to the constant used above.
                showFloatData.statusChangeTime = 10;
                showFloatData.dialogCloseTime = 10;
                showFloatData.startStatus = ShowType.COLLAPSE;
                e.printStackTrace();
            }
            // A null or empty string leaves the previous settings in place.
            mShowFloatData = showFloatData;
        }
    }

    /**
     * 设置悬浮窗参数
     */
    public void setShowParameter(Intent intent) {
        // String.valueOf lets this log a context that is still null.
        LogUtils.i(TAG + " setShowParameter" + String.valueOf(mContext));
        if (intent != null && intent.hasExtra(MemberSdkConstants.BOTAPP_OPEN_PARAMS_ACTIVE_INFO)) {
            String botAppParam = intent.getStringExtra(MemberSdkConstants.BOTAPP_OPEN_PARAMS_ACTIVE_INFO);
            setShowParameter(botAppParam);
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatView(FloatingView floatView) {
        if (floatView != null && floatView.isShow()) {
            LogUtils.i(TAG + " hideFloatView" + mContext.toString());
            // Identity is captured before dismissing, so hiding an older view does not drop the
            // reference to the current one.
            boolean isCurrent = (floatView == mFloatView);
            floatView.dismissFloatView();
            if (isCurrent) {
                mFloatView = null;
            }
        }
    }

    /**
     * 返回imageloader
     */
    public IImageLoaderInterface getImageLoader() {
        // Throws instead of returning null, so callers must call setImageLoader first.
        if (mImageLoader == null) {
            LogUtils.i(TAG + " not set ImageLoader");
            throw new IllegalArgumentException("dont have ImageLoader set");
        }
        return mImageLoader;
    }

    /**
     * 设置imageloader
     */
    public void setImageLoader(IImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
    }

    public void handleIntent(BotIntent intent, String cuid) {
        if (intent == null || TextUtils.isEmpty(cuid)) {
            return;
        }
        LogUtils.i(TAG + " handleIntent " + intent.name + " " + cuid);
        // Only intents named MEMBER_DATA_INFO fetch data; getData runs on the caller's thread.
        if (intent != null && !TextUtils.isEmpty(cuid) && intent.name.equals(MemberSdkConstants.MEMBER_DATA_INFO)) {
            ArrayList<FloatItemData> dataList = DataAnalyzeUtil.getData(cuid);
            if (dataList != null && dataList.size() > 0) {
                mDataList = dataList;
                FloatingView floatingView = this.mFloatView;
                // A view that exists but is not showing gets nothing now, but the list is already
                // cached for the next show.
                if (floatingView != null && floatingView.isShow()) {
                    floatingView.setDataListShowDialog(dataList);
                }
            } else {
                LogUtils.i(TAG + " getData null ");
            }

        }
    }

    public void setLatestYPosition(int latestYPosition)  {
        // Affects only views created after this call; the current view is not updated.
        mLatestYPosition = latestYPosition;
    }

    /**
     * 设置log开关
     */
    public static void setLogEnable(boolean debug) {
        LogUtils.isDebug = debug;
    }

    /**
     * Scale factor kept for other code to read; nothing in this class uses it.
     */
    public float autoSize = 1.0f;
    /**
     * Starts at the adapter constant until setFirstYPosition replaces it.
     */
    private float firstYPosition = MemberAdapterConstants.FLOATING_IMAGE_FIRST_HEIGHT;

    public void setAutoSize(float autoSize) {
        this.autoSize = autoSize;
    }

    public void setFirstYPosition(float firstYPosition) {
        this.firstYPosition = firstYPosition;
    }

    public float getFirstYPosition() {
        return firstYPosition;
    }
}
