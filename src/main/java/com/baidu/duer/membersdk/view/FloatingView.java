/*
 * A floating button attached to the host Activity's WindowManager and pinned to the right screen
 * edge, with three states: collapsed (small icon), expanded (big icon) and dialog (full-screen
 * panel holding a grid RecyclerView). setShowTypeParams rewrites one shared
 * WindowManager.LayoutParams and the child visibilities, while updateWindowManager applies those
 * params after a 100 ms debounce and makes the view visible again. A main-looper Handler drives
 * timed transitions: expanded falls back to collapsed, and dialog falls back to expanded, after
 * configurable delays. Touches drag the button vertically only outside the dialog state, and a
 * click either opens the dialog or leaves it. The last Y position is kept in mLatestYPosition and
 * mirrored to MemberSdkManager so it survives re-creation.
 */
package com.baidu.duer.membersdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.membersdk.MemberSdkManager;
import com.baidu.duer.membersdk.R;
import com.baidu.duer.membersdk.adapter.MemberAdapter;
import com.baidu.duer.membersdk.constant.MemberAdapterConstants;
import com.baidu.duer.membersdk.constant.StatisticConstants;
import com.baidu.duer.membersdk.model.FloatItemData;
import com.baidu.duer.membersdk.model.ShowFloatData;
import com.baidu.duer.membersdk.model.ShowType;
import com.baidu.duer.membersdk.model.TemplateType;
import com.baidu.duer.membersdk.utils.DensityUtil;
import com.baidu.duer.membersdk.utils.DurationChecker;
import com.baidu.duer.membersdk.utils.EventReport;
import com.baidu.duer.membersdk.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public final class FloatingView extends RelativeLayout {
    private static final String TAG = "FloatingView";

    private RecyclerView mRecyclerView;

    /**
     * Seeds the remembered vertical offset; a negative value makes the next expand or collapse
     * fall back to the first-show position.
     */
    public void setLatestYPosition(int latestYPosition) {
        this.mLatestYPosition = latestYPosition;
    }

    /**
     * Guards the click listener against rapid repeats; it is reset after a data request and when
     * the dialog is shown on start.
     */
    private DurationChecker durationChecker = new DurationChecker(500);

    private ImageView mExpendImageView;

    private ImageView mCollapseImageView;

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, used as the origin for drag deltas.
     */
    private int inputStartX = 0;

    private int inputStartY = 0;

    /**
     * Window position at ACTION_DOWN; the drag result is this start position plus the finger's
     * movement.
     */
    private int viewStartX = 0;

    private int viewStartY = 0;

    private int inMovingX = 0;

    private int inMovingY = 0;

    /**
     * Single set of window params shared by all three states; every state change mutates it in
     * place before updateWindowManager applies it.
     */
    private WindowManager.LayoutParams mFloatBallParams;

    /**
     * Tracks whether the view is considered added to the window, so show calls choose between
     * addView and a layout update.
     */
    private boolean mIsShow = false;

    /**
     * True in the collapsed and expanded states; false in the dialog state, which both disables
     * dragging and turns a click into "close the dialog".
     */
    private boolean mSupportDrag = true;

    private ShowFloatData showFloatData;

    private int mScreenWidth, mScreenHeight;

    private int BIG_SIZE_WIDTH, BIG_SIZE_HEIGHT, BIG_SIZE_FIRST_HEIGHT, SMALL_SIZE_WIDTH, SMALL_SIZE_HEIGHT;

    /**
     * Vertical window offset in pixels; -1 means no position chosen yet.
     */
    private int mLatestYPosition = -1;

    /**
     * Set by any accepted click; once true the dialog auto-close delay becomes 60 seconds instead
     * of the configured value.
     */
    public boolean hasAutoClick = false;

    /**
     * 判定为拖动的最小移动像素数
     */
    private int slop;

    private boolean isDrag;

    public boolean isShow() {
        return mIsShow;
    }

    private ArrayList<FloatItemData> mDataList = new ArrayList<>();

    /**
     * Bound to the main looper so the timed state changes run on the UI thread that owns the view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable bigToSmallRunnable = new Runnable() {
        @Override
        public void run() {
            bigStatusToSmall();
        }
    };

    private Runnable dialogToExpendRunnable = new Runnable() {
        @Override
        public void run() {
            dialogStatusToExpend();
        }
    };

    /**
     * Posted by updateWindowManager so that several param changes within 100 ms produce a single
     * window update.
     */
    private Runnable delayUpdateParams = new Runnable() {
        @Override
        public void run() {
            updateWindowManagerInner();
        }
    };
    private WindowManager mWindowManager;
    private Context mContext;
    private View mContainer;

    public FloatingView(@NonNull Context context) {
        this(context, null);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.i(TAG, "FloatingView onCreate");
        mContext = context;
        // Each size is a dp constant scaled by the SDK's autoSize factor and then converted to
        // pixels, so the whole widget scales together.
        BIG_SIZE_WIDTH = DensityUtil.dp2px(context, MemberAdapterConstants.FLOATING_BIG_IMAGE_WIDTH * MemberSdkManager.getInstance().autoSize);
        BIG_SIZE_HEIGHT = DensityUtil.dp2px(mContext, MemberAdapterConstants.FLOATING_BIG_IMAGE_HEIGHT * MemberSdkManager.getInstance().autoSize);
        // Despite the name, this is the initial Y offset used when no position has been remembered
        // yet.
        BIG_SIZE_FIRST_HEIGHT = DensityUtil.dp2px(mContext, MemberSdkManager.getInstance().getFirstYPosition() * MemberSdkManager.getInstance().autoSize);
        SMALL_SIZE_WIDTH = DensityUtil.dp2px(mContext, MemberAdapterConstants.FLOATING_SMALL_IMAGE_WIDTH * MemberSdkManager.getInstance().autoSize);
        SMALL_SIZE_HEIGHT = DensityUtil.dp2px(mContext, MemberAdapterConstants.FLOATING_SMALL_IMAGE_HEIGHT * MemberSdkManager.getInstance().autoSize);
        // Screen size is captured once here and later used for edge snapping and drag clamping.
        mScreenWidth = DensityUtil.getScreenWidth(mContext);
        mScreenHeight = DensityUtil.getScreenHeight(mContext);
        View view = inflate(context, R.layout.member_sdk_floating_view, this);
        setBackgroundColor(Color.TRANSPARENT);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mExpendImageView = view.findViewById(R.id.float_image_big);
        mCollapseImageView = view.findViewById(R.id.float_image_small);
        // set size
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mExpendImageView.getLayoutParams();
        layoutParams.width = BIG_SIZE_WIDTH;
        layoutParams.height = BIG_SIZE_HEIGHT;
        mExpendImageView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams smallLayoutParams = (LayoutParams) mCollapseImageView.getLayoutParams();
        smallLayoutParams.width = SMALL_SIZE_WIDTH;
        smallLayoutParams.height = SMALL_SIZE_HEIGHT;
        mCollapseImageView.setLayoutParams(smallLayoutParams);

        mContainer = view.findViewById(R.id.container);
        mContainer.setBackground(createBgDrawable());
        RelativeLayout.LayoutParams containerLayoutParams = (LayoutParams) mContainer.getLayoutParams();
        containerLayoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.FLOATING_CONTAINER_WIDTH * MemberSdkManager.getInstance().autoSize);
        mContainer.setLayoutParams(containerLayoutParams);
        // The RecyclerView sits inside a FrameLayout, so its params are cast to
        // FrameLayout.LayoutParams to set horizontal margins.
        ViewGroup.LayoutParams layoutParams1 = mRecyclerView.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams1;
        params.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.FLOATING_RECYCLER_VIEW_MARGIN * MemberSdkManager.getInstance().autoSize);
        params.rightMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.FLOATING_RECYCLER_VIEW_MARGIN * MemberSdkManager.getInstance().autoSize);
        mRecyclerView.setLayoutParams(layoutParams1);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Click handling depends on state: outside the dialog it opens the dialog (or requests
        // data if none is loaded); inside the dialog it returns to the expanded state.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止快速重复点击
                if (!durationChecker.isTimeout()) {
                    return;
                }
                LogUtils.e("FloatingView icon click " + mSupportDrag);
                hasAutoClick = true;
                // The analytics event tells which icon was tapped, judged by whether the big icon
                // is currently visible.
                if (mSupportDrag) {
                    if (mExpendImageView != null && mExpendImageView.getVisibility() == View.VISIBLE) {
                        EventReport.addAnalyticsEvent(StatisticConstants.EVENT_ID, "click", StatisticConstants.EXPEND_STATUS_CLICK_EVENT, "");
                    } else {
                        EventReport.addAnalyticsEvent(StatisticConstants.EVENT_ID, "click", StatisticConstants.COLLAPSE_STATUS_CLICK_EVENT, "");
                    }
                    // With no items there is nothing to show, so the click only sends the
                    // configured link request instead of opening an empty dialog.
                    if (mDataList == null || mDataList.size() == 0) {
                        loadData();
                    } else {
                        mExpendImageView.setVisibility(GONE);
                        openDialogParams();
                        // The adapter is built lazily on the first dialog open; later opens reuse
                        // it and just scroll back to the top.
                        if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
                            setAdapter();
                        }
                        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                            mRecyclerView.getLayoutManager().scrollToPosition(0);
                        }
                        mSupportDrag = false;
                    }
                } else {
                    // 弹框状态下点击，恢复为展开状态
                    mHandler.removeCallbacks(bigToSmallRunnable);
                    mHandler.removeCallbacks(dialogToExpendRunnable);
                    dialogStatusToExpend();
                }
            }
        });
        initFloatBallParams();

        // Vertical movement of more than 3 raw pixels counts as a drag; 3 or fewer is treated as a
        // tap.
        slop = 3;

    }

    /**
     * Only the top-left corner is rounded: the eight radii are x/y pairs for top-left, top-right,
     * bottom-right and bottom-left.
     */
    public Drawable createBgDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(mContext.getResources().getColor(R.color.member_sdk_float_bg_color));
        float radius = DensityUtil.dp2px(mContext, MemberAdapterConstants.FLOAT_VIEW_BACKGROUND_RADIUS * MemberSdkManager.getInstance().autoSize);
        gradientDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, 0, 0});
        return gradientDrawable;
    }

    /**
     * Re-binds the view to its Activity's WindowManager, resets to the collapsed state and either
     * adds the view or schedules a layout update; all pending timers are cancelled first.
     */
    public void updateContextAndParams() {

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        LogUtils.i(TAG, "updateContextAndParams" + mContext.toString());
        loadShowData();
        mWindowManager = ((Activity) mContext).getWindowManager();
        setShowTypeParams(ShowType.COLLAPSE);
        try {
            // addView is only attempted when the view is not yet attached and the Activity is
            // still alive; otherwise the existing window is updated.
            if (!mIsShow && getParent() == null && !((Activity) mContext).isFinishing()) {
                mIsShow = true;
                setAlpha(1);
                mWindowManager.addView(this, mFloatBallParams);
            } else {
                updateWindowManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSupportDrag = true;
        mIsShow = true;
    }

    /**
     * 获取大收起状态时长
     */
    public int getBigToSmallTime() {
        // statusChangeTime is in seconds and only values above 2 are honoured, e.g. 5 gives 5000
        // ms; 0, 1, 2 or missing data give 10000 ms.
        if (showFloatData != null && showFloatData.statusChangeTime > 2) {

            return showFloatData.statusChangeTime * 1000;
        }
        return 10000;
    }

    /**
     * 获取弹框到展开状态的时长
     */
    public int getDialogToExpendTime() {
        // After any click the dialog stays open 60 seconds; otherwise dialogCloseTime (seconds,
        // only if above 2) is used, else 10 seconds.
        if (hasAutoClick) {
            return 60000;
        }
        if (showFloatData != null && showFloatData.dialogCloseTime > 2) {
            return showFloatData.dialogCloseTime * 1000;
        }
        return 10000;
    }

    /**
     * 获取展示状态
     */
    public ShowType getShowType() {
        // The configured start status applies only while MemberSdkManager reports the button has
        // not been shown yet; afterwards it always starts collapsed.
        if (showFloatData != null && showFloatData.startStatus != null && !MemberSdkManager.getInstance().getHasShow()) {
            return showFloatData.startStatus;
        }
        return ShowType.COLLAPSE;
    }

    public void setShowFloatData(ShowFloatData showFloatData) {
        this.showFloatData = showFloatData;
        loadShowData();
    }

    /**
     * Loads both icons from the configured URLs with a default round placeholder; a null data
     * object leaves the icons unchanged.
     */
    private void loadShowData() {
        if (showFloatData == null) {
            return;
        }
        if (mCollapseImageView != null && mContext != null) {
            MemberSdkManager.getInstance().getImageLoader().loadImage(mContext, mCollapseImageView, showFloatData.collapseIcon, R.drawable.member_sdk_round_default_bg);
        }
        if (mExpendImageView != null && mContext != null) {
            MemberSdkManager.getInstance().getImageLoader().loadImage(mContext, mExpendImageView, showFloatData.expandIcon, R.drawable.member_sdk_round_default_bg);
        }
    }

    public void initFloatBallParams() {
        mFloatBallParams = new WindowManager.LayoutParams();
        // set As PopupWindow
        mFloatBallParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mFloatBallParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mFloatBallParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatBallParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        mFloatBallParams.flags |= WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
        mWindowManager = ((Activity) mContext).getWindowManager();
        mFloatBallParams.height = BIG_SIZE_HEIGHT;
        mFloatBallParams.width = BIG_SIZE_WIDTH;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so x = screenWidth
        // - width puts the button flush against the right edge.
        mFloatBallParams.gravity = Gravity.LEFT | Gravity.TOP;
        mFloatBallParams.format = PixelFormat.RGBA_8888;
        mFloatBallParams.format = PixelFormat.TRANSPARENT;
        mFloatBallParams.layoutAnimationParameters = null;
        mFloatBallParams.windowAnimations = -1;
        closeAnim();
    }

    /**
     * Uses reflection to set the non-public PRIVATE_FLAG_NO_MOVE_ANIMATION bit in privateFlags so
     * position updates are not animated; if the fields cannot be read, the exception is printed
     * and the params keep their default behaviour.
     */
    private void closeAnim() {
        try {
            Class<?> c = Class.forName("android.view.WindowManager$LayoutParams");
            Field privateFlags = c.getField("privateFlags");
            Field noAnim = c.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int priVal = privateFlags.getInt(mFloatBallParams);
            int noAnimFlag = noAnim.getInt(mFloatBallParams);
            priVal |= noAnimFlag;
            privateFlags.setInt(mFloatBallParams, priVal);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果不支持拖动，则直接返回
        if (!mSupportDrag) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下时的位置
                setPressed(true);
                isDrag = false;
                inputStartX = (int) event.getRawX();
                inputStartY = (int) event.getRawY();
                viewStartX = mFloatBallParams.x;
                viewStartY = mFloatBallParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果手指离开屏幕时，与按下时的位置相同，视为触发了点击事件，其余视为拖动
                inMovingX = (int) event.getRawX();
                inMovingY = (int) event.getRawY();
                // New Y is the window's start Y plus finger movement, e.g. start 200, finger down
                // at 500 and now at 560 gives 260.
                int menuMovingY = viewStartY + inMovingY;
                int y = menuMovingY - inputStartY;
                if (mScreenHeight <= 0 || mScreenWidth <= 0) {
                    // 屏幕尺寸无效时不处理拖动
                    isDrag = false;
                    break;
                }
                // Only vertical movement is tracked; x is re-snapped to the right edge using the
                // width of whichever icon is visible.
                if (Math.abs(inMovingY - inputStartY) > slop) {
                    isDrag = true;
                    int height;
                    if (mCollapseImageView.getVisibility() == VISIBLE) {
                        height = SMALL_SIZE_HEIGHT;
                        mFloatBallParams.x = mScreenWidth - SMALL_SIZE_WIDTH;
                    } else {
                        height = BIG_SIZE_HEIGHT;
                        mFloatBallParams.x = mScreenWidth - BIG_SIZE_WIDTH;
                    }
                    // Clamps Y to stay on screen, e.g. with screen height 1920 and icon height 120
                    // any Y above 1800 becomes 1800.
                    if (y < 0) {
                        y = 0;
                    } else if (y > mScreenHeight - height) {
                        y = mScreenHeight - height;
                    }
                    mFloatBallParams.y = y;
                    mLatestYPosition = y;
                    MemberSdkManager.getInstance().setLatestYPosition(mLatestYPosition);
                    // 实时更新球的位置
                    updateWindowManagerInner();

                } else {
                    // isDrag is re-evaluated on every move, so returning within the slop before
                    // lifting the finger turns the gesture back into a tap.
                    isDrag = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    setPressed(false);
                }
                break;
        }
        // 如果手指离开屏幕时，与按下时的位置相同，视为触摸事件，交给上层处理
        return isDrag || super.onTouchEvent(event);
    }

    /**
     * Timer target for the expanded state: shrinks to the collapsed icon and re-enables dragging.
     */
    public void bigStatusToSmall() {
        mSupportDrag = true;
        setShowTypeParams(ShowType.COLLAPSE);
        updateWindowManager();
    }

    /**
     * Leaves the dialog for the big icon and restarts the timer that later collapses it to the
     * small icon.
     */
    public void dialogStatusToExpend() {
        mSupportDrag = true;
        setShowTypeParams(ShowType.EXPAND);
        updateWindowManager();
        mHandler.removeCallbacks(bigToSmallRunnable);
        mHandler.removeCallbacks(dialogToExpendRunnable);
        mHandler.postDelayed(bigToSmallRunnable,
                getBigToSmallTime());

    }

    /**
     * 显示悬浮球
     */
    public void showFloatView() {
        LogUtils.i(TAG, "showFloatView" + mContext.toString());
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        setBackgroundColor(Color.TRANSPARENT);

        // Both EXPAND and DIALOG start as the big icon with the collapse timer running; DIALOG
        // additionally requests data further down.
        if (getShowType() == ShowType.EXPAND || getShowType() == ShowType.DIALOG) {
            setShowTypeParams(ShowType.EXPAND);
            if (mHandler != null) {
                mHandler.removeCallbacks(bigToSmallRunnable);
                mHandler.removeCallbacks(dialogToExpendRunnable);
                mHandler.postDelayed(bigToSmallRunnable,
                        getBigToSmallTime());
            }
        } else {
            setShowTypeParams(ShowType.COLLAPSE);
        }
        {
            try {
                if (!mIsShow && getParent() == null && !((Activity) mContext).isFinishing()) {
                    setAlpha(1);
                    mWindowManager.addView(this, mFloatBallParams);
                } else {
                    updateWindowManager();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mIsShow = true;
        // For a dialog start the click guard is reset and the link request is sent; the dialog
        // itself opens when data arrives through setDataListShowDialog.
        if (getShowType() == ShowType.DIALOG) {
            durationChecker.reset();
            loadData();
        }
    }

    /**
     * Applies one state to the child views and window params but does not push them to the window;
     * callers follow with updateWindowManager. Alpha is set to 0 here and restored only once the
     * new params are applied, so the intermediate layout is not visible.
     */
    public void setShowTypeParams(ShowType showType) {
        LogUtils.i(TAG + "showType = " + showType);
        setAlpha(0);
        // The dialog window covers the whole screen from the origin; the remembered Y is left
        // untouched so the button returns to the same place.
        if (showType == ShowType.DIALOG) {
            setBackgroundColor(Color.TRANSPARENT);
            mExpendImageView.setVisibility(GONE);
            mCollapseImageView.setVisibility(GONE);
            mFloatBallParams.width = mScreenWidth;
            mFloatBallParams.height = mScreenHeight;
            mFloatBallParams.x = 0;
            mFloatBallParams.y = 0;
            mContainer.setVisibility(VISIBLE);
            EventReport.addAnalyticsEvent(StatisticConstants.EVENT_ID, "show", StatisticConstants.DIALOG_STATUS_SHOW_EVENT, "");
        } else if (showType == ShowType.EXPAND) {
            setBackgroundColor(Color.TRANSPARENT);
            mContainer.setVisibility(GONE);
            mCollapseImageView.setVisibility(GONE);
            mExpendImageView.setVisibility(VISIBLE);
            mFloatBallParams.width = BIG_SIZE_WIDTH;
            mFloatBallParams.height = BIG_SIZE_HEIGHT;
            mFloatBallParams.x = mScreenWidth - BIG_SIZE_WIDTH;
            // Y restoration: -1 uses the first-show offset; a value too low for the big icon is
            // clamped, e.g. screen 1920 and icon height 200 turns 1800 into 1720; anything else is
            // reused.
            if (mLatestYPosition < 0) {
                mFloatBallParams.y = BIG_SIZE_FIRST_HEIGHT;
                mLatestYPosition = mFloatBallParams.y;
                MemberSdkManager.getInstance().setLatestYPosition(mLatestYPosition);
            } else if (mLatestYPosition > mScreenHeight - BIG_SIZE_HEIGHT) {
                mFloatBallParams.y = mScreenHeight - BIG_SIZE_HEIGHT;
                mLatestYPosition = mFloatBallParams.y;
            } else {
                mFloatBallParams.y = mLatestYPosition;
            }
            MemberSdkManager.getInstance().setLatestYPosition(mLatestYPosition);
            EventReport.addAnalyticsEvent(StatisticConstants.EVENT_ID, "show", StatisticConstants.EXPEND_STATUS_SHOW_EVENT, "");
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            mContainer.setVisibility(GONE);
            mCollapseImageView.setVisibility(VISIBLE);
            mExpendImageView.setVisibility(GONE);
            mFloatBallParams.width = SMALL_SIZE_WIDTH;
            mFloatBallParams.height = SMALL_SIZE_HEIGHT;
            mFloatBallParams.x = mScreenWidth - SMALL_SIZE_WIDTH;
            // Same restoration as the expanded branch but clamped with the small icon's height.
            if (mLatestYPosition < 0) {
                mFloatBallParams.y = BIG_SIZE_FIRST_HEIGHT;
                mLatestYPosition = mFloatBallParams.y;
                MemberSdkManager.getInstance().setLatestYPosition(mLatestYPosition);
            } else if (mLatestYPosition > mScreenHeight - SMALL_SIZE_HEIGHT) {
                mFloatBallParams.y = mScreenHeight - SMALL_SIZE_HEIGHT;
                mLatestYPosition = mFloatBallParams.y;
            } else {
                mFloatBallParams.y = mLatestYPosition;
            }
            EventReport.addAnalyticsEvent(StatisticConstants.EVENT_ID, "show", StatisticConstants.COLLAPSE_STATUS_SHOW_EVENT, "");
        }
    }


    /**
     * 隐藏悬浮球
     */
    public void dismissFloatView() {
        // removeViewImmediate detaches synchronously, which triggers onDetachedFromWindow and
        // cancels every pending timer.
        LogUtils.i(TAG, "dismissFloatView" + mContext.toString());
        try {
            mIsShow = false;
            if (mWindowManager != null && getParent() != null) {
                mWindowManager.removeViewImmediate(FloatingView.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing all Handler messages on detach prevents timed state changes from touching a
        // view that is no longer in a window.
        mIsShow = false;
        LogUtils.i(TAG, "onDetachedFromWindow");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(TAG, "onAttachedToWindow" + mContext.toString());
        mIsShow = true;
        // Icons are reloaded on each attach so a re-added view shows the current images.
        loadShowData();
    }

    public void updateWindowManagerInner() {
        // Updates are skipped while the view has no parent, since updateViewLayout needs a view
        // already added to this WindowManager.
        if (mWindowManager != null && mFloatBallParams != null && getParent() != null) {
            mWindowManager.updateViewLayout(FloatingView.this, mFloatBallParams);
            setAlpha(1);
        }
    }

    /**
     * Debounced: each call cancels the previous pending update, so only the last params within 100
     * ms are applied.
     */
    public void updateWindowManager() {
        if (mHandler != null) {
            mHandler.removeCallbacks(delayUpdateParams);
            mHandler.postDelayed(delayUpdateParams, 100);
        }
    }

    /**
     * 如果数据为空，需要点击拉取数据
     */
    private void loadData() {
        // Sends the configured button URL as a link-click request; without a URL nothing happens.
        if (showFloatData != null && !TextUtils.isEmpty(showFloatData.buttonUrl)) {
            EventReport.sendLinkClicked(showFloatData.buttonUrl);
            durationChecker.reset();
        }
    }

    /**
     * 设置数据
     */
    public void setDataList(ArrayList<FloatItemData> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
    }

    /**
     * 弹出引导弹框
     */
    public void setDataListShowDialog(ArrayList<FloatItemData> dataList) {
        mSupportDrag = false;
        mExpendImageView.setVisibility(GONE);
        mCollapseImageView.setVisibility(GONE);
        mHandler.removeCallbacksAndMessages(null);
        if (Arrays.equals(mDataList.toArray(), dataList.toArray()) && mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            LogUtils.i("FloatingView data same not update");
            openDialogParams();
            if (mRecyclerView.getLayoutManager() != null) {
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            }
            return;
        }
        mDataList.clear();
        mDataList.addAll(dataList);
        openDialogParams();
        setAdapter();
    }

    private void setAdapter() {
        // The grid has 6 spans: APK_RECOMMEND_2 items take 3 (two per row), APK_RECOMMEND_BOT and
        // APK_RECOMMEND_IP take 2 (three per row), and any other type fills the whole row.
        final int spanCount = 6;
        final CustomGridLayoutManagerLayout layoutManager = new CustomGridLayoutManagerLayout(mContext, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mDataList.get(position).type.equals(TemplateType.APK_RECOMMEND_2.name())) {
                    return 3;
                } else if (mDataList.get(position).type.equals(TemplateType.APK_RECOMMEND_BOT.name()) ||
                        mDataList.get(position).type.equals(TemplateType.APK_RECOMMEND_IP.name())) {
                    return 2;
                }
                return spanCount;
            }
        });
        // Scrolling cancels the auto-close timers and becoming idle restarts the
        // dialog-to-expanded delay, so the dialog stays open while the user browses.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mHandler.removeCallbacks(bigToSmallRunnable);
                    mHandler.removeCallbacks(dialogToExpendRunnable);
                    mHandler.postDelayed(dialogToExpendRunnable, getDialogToExpendTime());
                } else {
                    mHandler.removeCallbacks(bigToSmallRunnable);
                    mHandler.removeCallbacks(dialogToExpendRunnable);
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        MemberAdapter mAdapter = new MemberAdapter(mDataList, mContext.getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Switches to the full-screen dialog, schedules the window update and starts the auto-close
     * timer.
     */
    private void openDialogParams() {
        setShowTypeParams(ShowType.DIALOG);
        updateWindowManager();
        // The tinted background must be set after setShowTypeParams, which resets the background
        // to transparent.
        setBackgroundColor(mContext.getResources().getColor(R.color.member_sdk_white_25));
        if (mHandler != null) {
            mHandler.removeCallbacks(bigToSmallRunnable);
            mHandler.removeCallbacks(dialogToExpendRunnable);
            mHandler.postDelayed(dialogToExpendRunnable, getDialogToExpendTime());
        }
    }

}
