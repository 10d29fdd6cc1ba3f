/*
 * Plays the videos in AppConst.playlist one at a time through EXOPlay on a TextureView. The player
 * switches between a full-screen mode and a small window, which shows a horizontal item list,
 * previous and next buttons, and a seek bar. Shared fields hold the mode, the current index, the
 * lock state and the purchase flag. changePlayView applies these fields to the layout and re-arms
 * two Handler timers: one hides the back and lock buttons, the other returns the player to full
 * screen after the user goes idle. hasBuy decides whether an item plays or whether a purchase
 * overlay with a slide-to-shop gesture appears instead. onCreate must run initData before
 * initVideoList and initPlayer, and initPlayer creates exoPlay before anything calls startPlay.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.adapter.VideoListAdapter;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.EXOPlay;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.OnVideoGestureChangeListener;
import com.norvomex.main.util.SizeUtil;
import com.norvomex.main.util.StatusBar;
import com.norvomex.main.util.StringFormatUtil;
import com.norvomex.main.util.TimeUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.VideoGesture;
import com.norvomex.main.view.SlideLockView;
import com.norvomex.main.widgit.AYAnimation;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.dorronex.xblenglish.R;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handler message codes. MSG_HIDE_LOCK hides the back and small-lock buttons, and
     * MSG_ENTER_FULLSCREEN switches the player back to full screen. Both are cancelled and
     * re-posted from several places as the state changes.
     */
    private static final int MSG_HIDE_LOCK = 1;
    private static final int MSG_ENTER_FULLSCREEN = 2;
    /**
     * 1000 * 60 * 2 = 120000 ms. playerOver awards experience only if the item ran at least this
     * long since enterVideoTick.
     */
    private static final int SECONDS_SCORE_MINTICK = (1000 * 60 * 2);
    private static final int smallVideoMagin=50;
    RelativeLayout rl_play_container;
    TextureView exo_view;
    AVLoadingIndicatorView avi_loading_view;
    ImageView iv_back_video;
    ImageView iv_next_playbtn;
    ImageView iv_previous_playbtn;
    SeekBar mSeekbarVideo;
    TextView mTvCurtimeVideo;
    TextView mTvTotalTimeVideo;
    ImageView mIvPlayVideo;
    RecyclerView rcv_video_list;
    ImageView lodding_defult;
    LinearLayout ll_seekbar_video;

    ImageView iv_gesture_src;
    RelativeLayout rl_gesture_control;
    TextView tv_gesture_content;
    SeekBar gesture_progress;
    private AudioManager am;

    private GridLayoutManager mLayoutManager;
    private EXOPlay exoPlay = null;
    /**
     * Index into both AppConst.playlist and the list adapter. videoCount, taken from the playlist
     * size in onCreate, bounds previous, next and auto-advance.
     */
    private int playIndex = 0;
    private int videoCount = 0;
    /**
     * Read from the intent extras and passed as both arguments to XiaoDuService.playXiaoDu on the
     * "xblyy_xiaodu" channel.
     */
    private int bagid = 0;
    private boolean mNeedBuyDlg;        //需要显示购买窗口
    boolean isClose = false;

    /**
     * Player duration in milliseconds. It is clamped to 0 whenever it is negative or above
     * Integer.MAX_VALUE, because SeekBar only takes an int max.
     */
    private long duration = 0;
    /**
     * Wall-clock start of the current item. It is reset by initPlayer and startPlay and read by
     * playerOver.
     */
    private long enterVideoTick = 0;

    /**
     * These defaults apply until onVideoSizeChanged replaces them with a size that fits the
     * video's aspect ratio into the screen.
     */
    private int playWidth = 1920;   //播放界面的长宽
    private int playHeight = 1080;
    /**
     * Replaced in initData by a 16:9 size, and later by onVideoSizeChanged with a size that
     * follows the video's own aspect ratio.
     */
    private int playWidthSmall = 1068;  //小窗口的长宽
    private int playHeightSmall = 600;

    /**
     * Starts true. It is forced to false whenever the current item is not bought, so the purchase
     * overlay is seen in the small window.
     */
    private boolean isFullScreen = true;    //是否处于全屏播放状态
    private VideoListAdapter mVideoListAdapter = null;

    /**
     * Prefix joined with each item's getUrl1 to build the play URL. A missing or empty value makes
     * onCreate finish the activity.
     */
    private String baseurl = "";
    /**
     * While true, taps on the video and the back key only show or hide the slide-to-unlock
     * control, instead of changing the window size.
     */
    private boolean isPlayViewLocked = false;

    SlideLockView view_unlock_button;   //解锁按钮
    ImageView iv_small_lock;    //小窗口下的锁屏按钮
    /**
     * Cached hasBuy result for the current playIndex. changePlayView uses it to show or hide
     * rl_buy_cartoon and to decide which timer to arm.
     */
    private boolean playItemBuyflag = false;
    RelativeLayout rl_buy_cartoon;  //未购买蒙板View
    ImageView iv_buy_cartoon;
    /**
     * Set the first time the unbought overlay is built. Later calls to changePlayView then keep
     * the guide image and touch listener from that first setup.
     */
    private boolean buyGuideImageRender = false;
    View view_player_topbg, view_player_bottombg;
    ImageView iv_buy_slip;
    ImageView iv_xiaodu;
    //声明拖动的x坐标
    private float X1 = 0;
    private float X2 = 0;
    ImageView iv_blue_light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before setContentView, and ButterKnife binds the views before any
        // of them are touched. initData fills baseurl and playIndex, which initVideoList and
        // initPlayer both need.
        super.onCreate(savedInstanceState);
        StatusBar.setStatusBarFullTransparent(this);
        setWindowFlags();
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        SizeUtil.adaptationLayer(findViewById(R.id.rl_play_container));
        initData();
        initVideoList();
        if (!TextUtils.isEmpty(baseurl)) {
            // A null playlist counts as zero items.
            videoCount = AppConst.playlist == null ? 0 : AppConst.playlist.size();
            initPlayer();
        } else {
            ToastUtils.show("播放出错，视频地址为空");
            // finish() does not return early, so initEvent, the outline setup and the receiver
            // registration below still run after it.
            finish();
        }

        initEvent();

        // The 24 px outlines only round the corners while clipToOutline is true. changePlayView
        // turns that on only in the small window, and for rl_buy_cartoon only when the guide is
        // first shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //如果 API level 是大于等于 21(Android 5.0) 时
            //圆角
            exo_view.setOutlineProvider(new TextureVideoViewOutlineProvider(24.0F));//圆角大小
            rl_buy_cartoon.setOutlineProvider(new TextureVideoViewOutlineProvider(24.0F));//圆角大小
            //给TextureView 设置圆角效果，需要用到这个方法，不然圆角无效
            lodding_defult.setOutlineProvider(new TextureVideoViewOutlineProvider(24.0F));//圆角大小
        }
        // The channel constant is compared case-insensitively here, while changePlayView reads the
        // channel from manifest meta-data through Utils.getMetaValue.
        if (Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
            XiaoDuService.playXiaoDu(String.valueOf(bagid), String.valueOf(bagid));
        }
        // The receiver is unregistered in onDestroy. A "refreshCartoon" broadcast re-checks the
        // purchase for the current item and restarts it.
        LocalBroadcast.getLocalBroadcast().registerReceivers(
                new String[]{"refreshCartoon"}, mBroadcastReceiver);
    }

    /**
     * Builds a rounded-rectangle outline sized to the part of the view that is visible on screen.
     */
    public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

        private float mRadius;

        public TextureVideoViewOutlineProvider(float radius) {
            mRadius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Only the width and height of the global visible rect are used, moved to the origin.
            // For example, a visible rect of (100,50)-(1168,650) becomes (0,0)-(1068,600). A view
            // that is partly off screen gets an outline smaller than its bounds.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int leftMargin = 0;
            int topMargin = 0;
            Rect selfRect = new Rect(leftMargin, topMargin,
                    rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
            outline.setRoundRect(selfRect, mRadius);
        }
    }

    /**
     * Missing extras fall back to defaults: playIndex 0, bagid 0, needBuyDlg false, and a null
     * baseurl, which TextUtils.isEmpty in onCreate treats as empty.
     */
    private void initData() {
        Intent intent = this.getIntent();
        baseurl = intent.getStringExtra("baseurl");
        playIndex = intent.getIntExtra("playIndex", 0);
        mNeedBuyDlg = intent.getBooleanExtra("needBuyDlg", false);
        bagid = intent.getIntExtra("bagid", 0);

        // The small window is the screen height minus 405 scaled by the Y density, at 16:9. For
        // example, a 1080 px screen with density 1 gives 675 x 1200.
        playHeightSmall = AppConst.SCREEN_HEIGHT - (int) (Utils.getYDensity() * 405);
        playWidthSmall = (int) (playHeightSmall * (16f / 9f));
    }

    /**
     * All plain clicks go to onClick. Only the slide unlock needs its own listener.
     */
    private void initEvent() {
        iv_back_video.setOnClickListener(this);
        exo_view.setOnClickListener(this);
        mIvPlayVideo.setOnClickListener(this);
        iv_previous_playbtn.setOnClickListener(this);
        iv_next_playbtn.setOnClickListener(this);
        iv_small_lock.setOnClickListener(this);
        rl_buy_cartoon.setOnClickListener(this);
        view_unlock_button.setOnUnLockListener(new SlideLockView.OnUnLockListener() {
            @Override
            public void setUnLocked(boolean isUnlock) {
                // After an unlock, the buttons return and both pending timers are dropped. The
                // buttons are then scheduled to hide again in 5 s.
                if (isUnlock) {
                    isPlayViewLocked = false;
                    view_unlock_button.reset();
                    view_unlock_button.setVisibility(View.GONE);
                    iv_back_video.setVisibility(View.VISIBLE);
                    iv_small_lock.setVisibility(View.VISIBLE);
                    removeMessage(MSG_HIDE_LOCK);
                    removeMessage(MSG_ENTER_FULLSCREEN);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, 5000);
                }
            }
        });
    }

    //判断是否购买
    private boolean hasBuy() {
        if (Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
            if (BaseApplication.INSTANCE.isXDVip()) {
                return true;    //是vip
            }
        }
        if (null == AppConst.vipTypeInfoMap || AppConst.vipTypeInfoMap.size() <= 0) {
            return Norvomex.instance.executeCheckPackageStatus("" + AppConst.playlist.get(playIndex).getBagid());
        }
        return AppConst.vipTypeInfoMap.containsKey(AppConst.playlist.get(playIndex).getParent_node());
    }

    private void initVideoList() {
        // A single-row horizontal grid, so the list scrolls sideways.
        mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rcv_video_list.setLayoutManager(mLayoutManager);
        mVideoListAdapter = new VideoListAdapter(this);
        rcv_video_list.setAdapter(mVideoListAdapter);
        //列表点击事件
        mVideoListAdapter.setOnItemListerner(new VideoListAdapter.OnItemListerner() {
            @Override
            public void onItemClick(int index) {
                // Tapping the item that is already current does nothing. Any other item is
                // highlighted and started.
                if (playIndex == index) {
                    return;
                }
                playIndex = index;
                mVideoListAdapter.playVideoAtIndex(playIndex);
                startPlay();

            }

            @Override
            public void onActionPress() {
                // While a list item is pressed, the auto-return to full screen is cancelled.
                // Releasing it re-arms the timer for 10 s.
                if (mHandler.hasMessages(MSG_ENTER_FULLSCREEN))
                    mHandler.removeMessages(MSG_ENTER_FULLSCREEN);
            }

            @Override
            public void onActionRelease() {
                mHandler.sendEmptyMessageDelayed(MSG_ENTER_FULLSCREEN, 10 * 1000);
            }
        });
        // Raw list touches apply the same pause-and-re-arm rule. Returning false leaves scrolling
        // and item clicks to the RecyclerView.
        rcv_video_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mHandler.hasMessages(MSG_ENTER_FULLSCREEN))
                            mHandler.removeMessages(MSG_ENTER_FULLSCREEN);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mHandler.hasMessages(MSG_ENTER_FULLSCREEN))
                            mHandler.removeMessages(MSG_ENTER_FULLSCREEN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mHandler.sendEmptyMessageDelayed(MSG_ENTER_FULLSCREEN, 10 * 1000);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Re-evaluates the purchase for the new playIndex. A bought item starts playing and keeps the
     * current window mode. An unbought item stops the player and drops to the small window.
     * changePlayView then runs in both cases, and the item's start time is reset.
     */
    private void startPlay() {
        playItemBuyflag = hasBuy();
        if (playItemBuyflag) {
            exoPlay.startPlay(baseurl + AppConst.playlist.get(playIndex).getUrl1(), exo_view, false);
        } else {
            exoPlay.stopPlayer();
            isFullScreen = false;//处于非全屏播放状态
        }
        changePlayView();
        enterVideoTick = System.currentTimeMillis();
    }

    /**
     * Unlike startPlay, this calls changePlayView only for an unbought item, so a bought first
     * item opens in the default full-screen layout. It also creates the audio manager and exoPlay
     * and attaches all player and gesture listeners once.
     */
    private void initPlayer() {
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        exoPlay = new EXOPlay(this);
        playItemBuyflag = hasBuy();
        if (playItemBuyflag) {
            exoPlay.startPlay(baseurl + AppConst.playlist.get(playIndex).getUrl1(), exo_view, false);
        } else {
            exoPlay.stopPlayer();
            isFullScreen = false;//处于非全屏播放状态
            changePlayView();
        }
        rcv_video_list.scrollToPosition(playIndex);
        mVideoListAdapter.playVideoAtIndex(playIndex);
        enterVideoTick = System.currentTimeMillis();
        // The first hide of the back and lock buttons comes after 6 s.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, 6 * 1000);
        // Re-posts itself every 100 ms to move the seek bar to the playback position. While the
        // bar is visible, it also refreshes the duration and total-time label. It stops only when
        // onDestroy clears the handler's callbacks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSeekbarVideo != null && exoPlay != null) {
                    mSeekbarVideo.setProgress((int) (exoPlay.getPlayer().getCurrentPosition()));
                    if (mSeekbarVideo.getVisibility() == View.VISIBLE) {
                        duration = exoPlay.getPlayer().getDuration();
                        // A negative or oversized duration becomes 0, so the int cast below cannot
                        // wrap.
                        if (duration < 0 || duration > Integer.MAX_VALUE) {
                            duration = 0;
                        }
                        mSeekbarVideo.setMax((int) duration);
                        mTvTotalTimeVideo.setText(TimeUtil.secToTime((int) (duration / 1000)));
                    }
                }
                mHandler.postDelayed(this, 100);
            }
        });
        exoPlay.setOnPlayerLinstener(new EXOPlay.OnPlayerLinstener() {
            @Override
            public void showBufferingView() {
                if (avi_loading_view != null) avi_loading_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideBufferingView() {
                if (avi_loading_view != null) avi_loading_view.setVisibility(View.GONE);
            }

            @Override
            public void player(int playModel) {
                // 3 对应 exoplayer 的 STATE_READY
                if (playModel == 3) {
                    initSeekBar();
                    // Hides the placeholder image once the first frame is ready.
                    lodding_defult.setVisibility(View.GONE);
                }
            }

            @Override
            public void playerOver() {
                long now = System.currentTimeMillis();
                // Adds 15 experience only if the item ran at least two minutes. Auto-advance stops
                // at the last item; it does not wrap the way the next button does.
                if (now - enterVideoTick >= SECONDS_SCORE_MINTICK) {
                    AppConst.experienceSum = AppConst.experienceSum + 15;
                }
                if (playIndex < videoCount - 1) {
                    playIndex++;
                    rcv_video_list.scrollToPosition(playIndex);
                    mVideoListAdapter.playVideoAtIndex(playIndex);
                    startPlay();
                }
            }

            @Override
            public void error() {
                // A result of 0 from CheckNet.checkNet selects the network message. Either way,
                // the activity closes.
                if (CheckNet.checkNet(VideoPlayActivity.this) == 0) {
                    ToastUtils.show("您的网络出现错误啦");
                } else {
                    ToastUtils.show("播放出现错误");
                }
                close();
            }

            @Override
            public void onLoading(boolean isLoading) {
                LogUtil.d("test001", "loading=" + isLoading);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // The dimension with the larger video-to-screen ratio fills the screen, and the
                // other is scaled to match. For example, a 720x1280 video on a 1920x1080 screen
                // gives ratios 0.375 and 1.185, so the height is 1080 and the width is 720 / 1.185
                // ≈ 607.
                if (((float) width / AppConst.SCREEN_WIDTH) >= ((float) height / AppConst.SCREEN_HEIGHT)) {
                    playWidth = AppConst.SCREEN_WIDTH;
                    playHeight = (int) ((float) height / ((float) width / AppConst.SCREEN_WIDTH));
                } else {
                    playWidth = (int) ((float) width / ((float) height / AppConst.SCREEN_HEIGHT));
                    playHeight = AppConst.SCREEN_HEIGHT;
                }

                playHeightSmall = AppConst.SCREEN_HEIGHT - (int) (Utils.getYDensity() * 405);
                // The small window keeps the initData height but takes the video's aspect ratio
                // instead of 16:9.
                playWidthSmall = (int) ((float) playWidth / playHeight * playHeightSmall);
                if (exo_view != null) {
                    ViewGroup.LayoutParams layoutParams = exo_view.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = isFullScreen ? playWidth : playWidthSmall;
                        layoutParams.height = isFullScreen ? playHeight : playHeightSmall;
                    }
                }
            }
        });

        // VideoGesture, attached as exo_view's touch listener, reports volume, brightness, seek
        // and tap gestures through these callbacks.
        OnVideoGestureChangeListener gestureChangeListener = new OnVideoGestureChangeListener() {

            @Override
            public void onVolumeChanged(int volume, int percent) {
                if (rl_gesture_control.getVisibility() == View.GONE) {
                    rl_gesture_control.setVisibility(View.VISIBLE);
                }
                if (tv_gesture_content.getVisibility() == View.VISIBLE) {
                    tv_gesture_content.setVisibility(View.GONE);
                }
                iv_gesture_src.setImageResource(R.drawable.gesture_voice);
                // The bar max comes from the music stream's maximum, so `volume` is in stream
                // steps. Brightness below uses a 0–100 percent scale.
                int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                gesture_progress.setMax(maxVolume);
                gesture_progress.setProgress(volume);
            }

            @Override
            public void onBrightnessChanged(int percent) {
                if (rl_gesture_control.getVisibility() == View.GONE) {
                    rl_gesture_control.setVisibility(View.VISIBLE);
                }
                if (tv_gesture_content.getVisibility() == View.VISIBLE) {
                    tv_gesture_content.setVisibility(View.GONE);
                }
                iv_gesture_src.setImageResource(R.drawable.gesture_light);
                gesture_progress.setMax(100);
                gesture_progress.setProgress(percent);
            }

            @Override
            public void onNoGesture() {
                if (rl_gesture_control.getVisibility() == View.VISIBLE) {
                    rl_gesture_control.setVisibility(View.GONE);
                }
            }

            /**
             *
             * @param isMove 是不是，移动
             * @param seekTime 获取，seek的时间
             * @param isMog 是不是快进
             */
            @Override
            public void onShowSeekSize(boolean isMove, long seekTime, boolean isMog) {
                // Seek feedback needs a live player for its duration and position.
                if (exoPlay.getPlayer() == null) return;
                if (rl_gesture_control.getVisibility() == View.GONE) {
                    rl_gesture_control.setVisibility(View.VISIBLE);
                }
                if (tv_gesture_content.getVisibility() == View.GONE) {
                    tv_gesture_content.setVisibility(View.VISIBLE);
                }
                if (isMog)
                    iv_gesture_src.setImageResource(R.drawable.gesture_right);
                else
                    iv_gesture_src.setImageResource(R.drawable.gesture_left);

                // The bar works in milliseconds, and the label shows seek time and duration in
                // whole seconds. The player only seeks when isMove is true; otherwise the gesture
                // is just previewed.
                gesture_progress.setMax((int) exoPlay.getPlayer().getDuration());
                String seek = StringFormatUtil.formatTimeSecond((int) (seekTime / 1000)) + " / " + StringFormatUtil.formatTimeSecond((int) exoPlay.getPlayer().getDuration() / 1000);
                tv_gesture_content.setText(seek);
                gesture_progress.setProgress((int) seekTime);
                if (isMove) {
                    exoPlay.getPlayer().seekTo(seekTime);
                }
            }

            @Override
            public void onChangeScreenState() {
                // A tap from the small window goes full screen. A tap while locked only toggles
                // the unlock slider. A tap in unlocked full screen drops to the small window.
                if (!isFullScreen) {
                    isFullScreen = true;
                    changePlayView();

                } else if (isPlayViewLocked) {
                    if (view_unlock_button.isVisible()) {
                        view_unlock_button.hideLock();
                    } else {
                        view_unlock_button.showLock();
                    }
                } else {
                    isFullScreen = false;
                    changePlayView();
                }
            }

            @Override
            public boolean getScreenState() {
                return isFullScreen;
            }

            @Override
            public boolean isLock() {
                return isPlayViewLocked;
            }
        };
        // The gesture handler receives the player object that exists now, the one created just
        // above in initPlayer.
        VideoGesture gesture = new VideoGesture(this, exoPlay.getPlayer());
        gesture.setOnVideoGestureChangeListener(gestureChangeListener);
        exo_view.setOnTouchListener(gesture);

    }

    /**
     * Called on every ready state. It resets the max, the total-time label and the listener each
     * time. Dragging only updates the current-time label, and the seek happens once the finger
     * lifts.
     */
    private void initSeekBar() {
        duration = exoPlay.getPlayer().getDuration();
        LogUtil.e("tag21", "duration = " + duration);
        if (duration < 0 || duration > Integer.MAX_VALUE) {
            duration = 0;
        }
        mSeekbarVideo.setMax((int) duration);
        mTvTotalTimeVideo.setText(TimeUtil.secToTime((int) (duration / 1000)));
        mSeekbarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for the 100 ms programmatic updates, so the current-time label
                // tracks playback.
                mTvCurtimeVideo.setText(TimeUtil.secToTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Any Throwable from seekTo is caught, so a failed seek leaves the bar where
                    // the user dropped it.
                    exoPlay.getPlayer().seekTo(seekBar.getProgress());
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Used by the player's error callback to leave the screen.
     */
    public void close() {
        finish();
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle events to the player wrapper. exoPlay stays null if onCreate finished
        // early because of an empty URL.
        if (exoPlay != null) {
            exoPlay.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlay != null) {
            exoPlay.onPause();
        }
        if (isClose) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removes the 100 ms polling runnable and all pending timer messages before the player
            // is released.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (exoPlay != null) {
            exoPlay.release();
        }
        if (avi_loading_view != null) {
            avi_loading_view.destroyDrawingCache();
            avi_loading_view = null;
        }
        if (mBroadcastReceiver != null) {
            LocalBroadcast.getLocalBroadcast().unregisterReceiver(mBroadcastReceiver);
        }

    }

    private void setWindowFlags() {
        // On API 19 and above, the navigation and status bars are hidden in sticky immersive mode,
        // so a swipe shows them briefly and they hide again.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Refreshes the list rows, then restarts the current item, which re-runs hasBuy so that a new
     * purchase takes effect without reopening the screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("refreshCartoon".equals(action)) {
                LogUtil.e("tag21", "VideoPlayActivity refreshCartoon");
                mVideoListAdapter.notifyDataSetChanged();
                startPlay();
            }

        }
    };

    private void removeMessage(int msgWhat) {
        if (mHandler.hasMessages(msgWhat))
            mHandler.removeMessages(msgWhat);

    }

    /**
     * Created as a field with the no-argument constructor, so it uses the Looper of the thread
     * that builds the activity. Both timer messages are handled here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_LOCK:
                    iv_back_video.setVisibility(View.GONE);
                    iv_small_lock.setVisibility(View.GONE);
                    break;
                case MSG_ENTER_FULLSCREEN:
                    // The auto-return to full screen also re-shows the buttons and schedules them
                    // to hide after 5 s.
                    isFullScreen = true;
                    changePlayView();
                    iv_back_video.setVisibility(View.VISIBLE);
                    iv_small_lock.setVisibility(View.VISIBLE);
                    removeMessage(MSG_HIDE_LOCK);
                    if (isFullScreen)
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, 5000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back in a locked view only reveals the unlock slider. Back in full screen shrinks to the
        // small window. Only back from the small window leaves the activity.
        if (isPlayViewLocked) {
            view_unlock_button.showLock();
        } else if (isFullScreen) {
            isFullScreen = false;
            changePlayView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 切换播放窗口大小，以及资源布局的显示隐藏
     * 1. 全屏状态下，5秒后隐藏返回和锁屏按钮
     * 2. 已购买的小窗口状态下，解除锁屏，10秒后自动进入全屏
     * 3. 未购买时显示购买蒙板和引导图
     */
    private void changePlayView() {
        LogUtil.e("videoPlay", "changePlayView--->");
        // The cast requires exo_view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exo_view.getLayoutParams();
        if (layoutParams == null) return;//避免崩溃
        LogUtil.e("videoPlay", "isFullScreen:" + isFullScreen + ",playWidth:" + playWidth + ",playHeight:" + playHeight + ",playWidthSmall:" + playWidthSmall + ",playHeightSmall:" + playHeightSmall);
        layoutParams.width = isFullScreen ? playWidth : playWidthSmall;
        layoutParams.height = isFullScreen ? playHeight : playHeightSmall;
        rl_play_container.setBackgroundResource(isFullScreen ? R.color.black : R.drawable.cartoon_bg_zimu);//播放窗口背景
        iv_previous_playbtn.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        iv_next_playbtn.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        ll_seekbar_video.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        view_player_topbg.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);     //上层黑色蒙板
        view_player_bottombg.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);  //底下蒙板
        rcv_video_list.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        iv_back_video.setImageResource(isFullScreen ? R.drawable.player_btn_back_n : R.drawable.btn_back);//返回按键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //如果 API level 是大于等于 21(Android 5.0) 时

            // Corners are clipped to the rounded outline only in the small window. Full screen
            // stays square.
            exo_view.setClipToOutline(isFullScreen ? false : true);//圆角
            lodding_defult.setClipToOutline(isFullScreen ? false : true);//圆角
        }

        // The back and lock buttons are re-shown only while unlocked, so locking keeps them hidden
        // across mode changes.
        if (!isPlayViewLocked) {
            iv_back_video.setVisibility(View.VISIBLE);
            iv_small_lock.setVisibility(View.VISIBLE);
        }
        // Both timers are cleared first, so each call leaves only the timer that matches the new
        // state.
        removeMessage(MSG_HIDE_LOCK);
        removeMessage(MSG_ENTER_FULLSCREEN);

        //没有购买的情况下
        rl_buy_cartoon.setVisibility(playItemBuyflag ? View.GONE : View.VISIBLE);
        // In full screen, the buttons hide after 5 s. If the item is unbought, the overlay also
        // stays visible here.
        if (isFullScreen) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, 5000);
        } else {
            if (playItemBuyflag) {    //播放状态下
                // A bought item in the small window clears the lock and returns to full screen
                // after 10 s unless the user interacts.
                isPlayViewLocked = false;
                if (mHandler.hasMessages(MSG_ENTER_FULLSCREEN))
                    mHandler.removeMessages(MSG_ENTER_FULLSCREEN);
                mHandler.sendEmptyMessageDelayed(MSG_ENTER_FULLSCREEN, 10000);
            } else {
                //没有购买情况下
                rl_buy_cartoon.setVisibility(View.VISIBLE);
                if (buyGuideImageRender) {
                    return;//已经展示过引导界面了
                }
                buyGuideImageRender = true;     //已经展示过了
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //如果 API level 是大于等于 21(Android 5.0) 时
                    rl_buy_cartoon.setClipToOutline(true);//圆角
                }
                // A downloaded showBuy_3.png turns on the channel-specific guide. The
                // "xblyy_xiaodu" channel gets a bundled image and the extra iv_xiaodu view; every
                // other channel gets the downloaded file. Without the file, the bundled
                // shop_pop_bg image is shown.
                if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "showBuy_3.png", false)) {
                    String channelID = Utils.getMetaValue(this, "BaiduMobAd_CHANNEL");
                    //下面是动态设置渠道的引导图
                    if (channelID.equals("xblyy_xiaodu")) {
                        iv_xiaodu.setVisibility(View.VISIBLE);
                        iv_buy_cartoon.setImageBitmap(Utils.readBitMap(this, R.drawable.xbl_xd_log_buy));
                    } else {
                        iv_xiaodu.setVisibility(View.GONE);
                        iv_buy_cartoon.setImageBitmap(Utils.readBitMap(this, AppConst.MENU_INFO_DIRECTORY + "showBuy_3.png"));
                    }
                } else {
                    iv_buy_cartoon.setImageResource(R.drawable.shop_pop_bg);
                }
                iv_buy_slip.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                //获取到手指按下时的X坐标
                                iv_blue_light.setX(event.getRawX() - 140 * AppConst.X_DENSITY);
                                iv_blue_light.setY(event.getRawY() - 140 * AppConst.X_DENSITY);
                                iv_blue_light.setVisibility(View.VISIBLE);
                                X1 = event.getRawX();
                                // X2 is reset so that a press without a move starts from a clean
                                // value.
                                X2 = 0;
                                break;

                            case MotionEvent.ACTION_MOVE:
                                X2 = event.getRawX();
                                iv_blue_light.setX(event.getRawX() - 140 * AppConst.X_DENSITY);
                                iv_blue_light.setY(event.getRawY() - 140 * AppConst.X_DENSITY);
                                break;

                            case MotionEvent.ACTION_UP:
                                //当手指抬起时，根据X坐标的变化进行判断
                                X2 = event.getRawX();
                                // Only a rightward swipe longer than 100 scaled by X_DENSITY opens
                                // the shop. For example, with X_DENSITY 1.5, a press at 200 and a
                                // release at 400 gives 200 > 150, which triggers. Left or short
                                // swipes only hide the highlight.
                                if (X2 - X1 > 100 * AppConst.X_DENSITY) {
                                    Norvomex.executeBaiduTongjiOnGlThread("CartoonType", "CartoonPageJumpToShop");
                                    AppConst.needSendJumpBack_Signal1 = false;  //跳转到商城还不需要发送跳回的信号
                                    //小度回调新建订单，要加个判断
                                    if (Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
                                        if (BaseApplication.INSTANCE.isXDLogin()) {
                                            XiaoDuService.prepareOrder(VideoPlayActivity.this, "auto");
                                        } else {
                                            Norvomex.instance.XiaoduLogin();
                                        }
                                    } else {
                                        WebViewActivity.start(VideoPlayActivity.this, 2);
                                    }
                                }
                                iv_blue_light.setVisibility(View.GONE);
                                break;
                        }
                        return true;//只有返回true，才响应onTouch事件的ACTION_UP事件，否则只响应ACTION_DOWN事件
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_video:
                // In full screen, back only shrinks the player. In the small window, the button
                // animates first and the activity finishes when the animation ends.
                if (isFullScreen) {
                    isFullScreen = false;
                    changePlayView();
                } else
                    iv_back_video.startAnimation(AYAnimation.getAnimation(VideoPlayActivity.this, new AYAnimation.OnAYAnimationCallBack() {
                        @Override
                        public void onAnimationEnd() {
                            VideoPlayActivity.this.finish();
                        }
                    }));
                break;
            case R.id.iv_small_lock:

                // Locking forces full screen and hides both buttons with their timers cancelled.
                // From then on, taps and back only reveal the slide-to-unlock control.
                isPlayViewLocked = true;
                removeMessage(MSG_HIDE_LOCK);
                removeMessage(MSG_ENTER_FULLSCREEN);
                iv_back_video.setVisibility(View.GONE);
                iv_small_lock.setVisibility(View.GONE);
                if (!isFullScreen) {
                    isFullScreen = true;
                    changePlayView();
                }
                break;
            case R.id.exo_view:
                LogUtil.e("videoPlay", "exo_view click--->");
                // Same three-way rule as onChangeScreenState. After toggling, the timer for the
                // new mode is posted.
                if (isPlayViewLocked) {
                    if (view_unlock_button.isVisible()) {
                        view_unlock_button.hideLock();
                    } else {
                        view_unlock_button.showLock();
                    }
                } else {
                    isFullScreen = !isFullScreen;
                    changePlayView();
                    if (isFullScreen)
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, 5000);
                    else
                        mHandler.sendEmptyMessageDelayed(MSG_ENTER_FULLSCREEN, 10000);
                }
                break;
            case R.id.iv_play_video:
                // Toggles playWhenReady and swaps the icon to match. The seek-bar row is shown
                // even if full screen had hidden it.
                if (exoPlay.getPlayer() != null) {
                    if (exoPlay.getPlayer().getPlayWhenReady()) {
                        mIvPlayVideo.setImageDrawable(getResources().getDrawable(R.drawable.player_btn_play_n));
                        exoPlay.getPlayer().setPlayWhenReady(false);
                    } else {
                        mIvPlayVideo.setImageDrawable(getResources().getDrawable(R.drawable.player_btn_pause_n));
                        exoPlay.getPlayer().setPlayWhenReady(true);
                    }
                    ll_seekbar_video.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_next_playbtn:
                // Next wraps from the last item to 0, and previous wraps from 0 to the last item.
                // For example, with videoCount 5, next from index 4 goes to 0 and previous from 0
                // goes to 4.
                if (playIndex >= videoCount - 1) {
                    playIndex = 0;
                } else {
                    playIndex++;
                }
                rcv_video_list.scrollToPosition(playIndex);
                mVideoListAdapter.playVideoAtIndex(playIndex);
                startPlay();
                break;
            case R.id.iv_previous_playbtn:
                if (playIndex <= 0) {
                    playIndex = videoCount - 1;
                } else {
                    playIndex--;
                }
                rcv_video_list.scrollToPosition(playIndex);
                mVideoListAdapter.playVideoAtIndex(playIndex);
                startPlay();
                break;
            default:
                break;
        }

    }
}
