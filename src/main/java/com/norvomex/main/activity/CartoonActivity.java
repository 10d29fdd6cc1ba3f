/*
 * Shows a horizontally scrolling grid of cartoon entries grouped into four category tabs, and
 * handles a swipe-to-buy panel for locked entries. onCreate starts a background thread that finds
 * a 2018content directory under the app's files directory, parses two JSON files into beans, and
 * fills the shared AppConst.playlist category by category. The UI thread then builds the grid from
 * that list and from mIndex, which holds each category's end offset. Tab taps scroll the grid, and
 * scrolling moves the tab highlight. Local broadcasts, window focus and a touch listener drive the
 * purchase flow and the login dialog shown after a refresh.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.adapter.CartoonAdapter;
import com.norvomex.main.model.CartoonBean;
import com.norvomex.main.model.CartoonDetailBean;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.task.TaskExcutor;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.LoginHelper;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.SizeUtil;
import com.norvomex.main.util.StatusBar;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.dorronex.xblenglish.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 查看卡通的activity
 */
public class CartoonActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back_cartoon)
    ImageView mIvBackCartoon;
    @BindView(R.id.iv_changyong_cartoon)
    ImageView mIvChangyongCartoon;
    @BindView(R.id.iv_food_cartoon)
    ImageView mIvFoodCartoon;
    @BindView(R.id.iv_life_cartoon)
    ImageView mIvLifeCartoon;
    @BindView(R.id.iv_zimu_cartoon)
    ImageView mIvZimuCartoon;
    @BindView(R.id.rcv_cartoon)
    RecyclerView mRcvCartoon;
    @BindView(R.id.rl_buy_cartoon)
    RelativeLayout mRlBuyCartoon;
    @BindView(R.id.iv_buy_cartoon)
    ImageView mIvBuyCartoon;
    @BindView(R.id.iv_buy_xd_cartoon)
    ImageView mIvBuyXDCartoon;
    @BindView(R.id.iv_close_buy_cartoon)
    ImageView mIvCloseBuyCartoon;
    @BindView(R.id.iv_buy_slip)
    ImageView mIvBuySlip;
    @BindView(R.id.iv_xiaodu)
    ImageView mIvXiaodu;

    /**
     * Cumulative playlist sizes recorded after each category: entry 0 is where the second category
     * starts, entry 1 the third, entry 2 the fourth. It is filled once on the UI thread before
     * setRcv runs.
     */
    private List<Integer> mIndex = new ArrayList<>();
    private CartoonAdapter mCartoonAdapter;

    /**
     * Tab currently highlighted, so the next selection can clear it; onCreate starts it at the
     * letter tab.
     */
    private ImageView mLastIv; //上一个选中的选项卡

    private Context mContext;

    //本地json文件对应的bean及其所在目录
    private CartoonBean mCartoonBean;
    private CartoonDetailBean mCartoonDetailBean;
    /**
     * Static, so a path found by one instance persists for later instances of this activity.
     */
    private static String mPath;

    @BindView(R.id.iv_blue_light)
    ImageView mIvBlueLight;

    private GridLayoutManager mLayoutManager;


    /**
     * Position of the blue touch highlight, captured whenever the window regains focus.
     */
    private float mBlueX;
    private float mBlueY;

    /**
     * Set by the refreshCartoon broadcast and consumed on the next window focus gain, which shows
     * the login choice dialog once.
     */
    private boolean needDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBar.setStatusBarFullTransparent(this);
        setContentView(R.layout.activity_cartoon);

        ButterKnife.bind(this);

        SizeUtil.adaptationLayer(findViewById(R.id.rl_root_cartoon));


        mContext = this;
        mLastIv = mIvZimuCartoon;
        // Every tab starts unselected; the scroll listener or a tab tap sets the first highlight.
        mLastIv.setSelected(false);
        mIvFoodCartoon.setSelected(false);
        mIvLifeCartoon.setSelected(false);
        mIvChangyongCartoon.setSelected(false);

        // Starts the page-time event that onDestroy ends, so the two calls must stay paired.
        Norvomex.executeBaiduTongjiEventStartOnGlThread("CartoonType", "CartoonPageTime");
        Norvomex.executeBaiduTongjiOnGlThread("CartoonType", "CartoonPageIn");

        //操作数据
        initData();

        initEvent();

        // Registered after initData has started, so a broadcast can arrive before setRcv has
        // created the adapter.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{
                "refreshCartoon",
                "ACTION_XIAODU_PAY_SUCCESS",
                "showBuyDlg"
        }, mBroadcastReceiver);

        // A missing extra defaults to 0, which matches no case in check and leaves the grid at its
        // start.
        check(getIntent().getIntExtra(AppConst.KEY_XIAODU_DEEPLINK_NAME, 0));

    }

    /**
     * 深度跳转实现
     *
     * @param xiaodu 深度跳转的目标分类
     */
    private void check(int xiaodu) {
        // Maps a deep-link code to a tab: 4 is life, 5 is food and 6 is letters; any other value
        // does nothing. The 1000 ms delay lets the tap run after onCreate has returned. If the
        // grid is still not built, the tap's scroll failure is caught in onClick or
        // moveToPosition.
        switch (xiaodu) {
            case 4:
                TaskExcutor.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvLifeCartoon.callOnClick();
                    }
                }, 1000);
                break;
            case 6:
                TaskExcutor.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvZimuCartoon.callOnClick();
                    }
                }, 1000);
                break;
            case 5:
                TaskExcutor.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvFoodCartoon.callOnClick();
                    }
                }, 1000);
                break;
        }
    }

    private void initEvent() {
        mIvBackCartoon.setOnClickListener(this);
        mIvChangyongCartoon.setOnClickListener(this);
        mIvFoodCartoon.setOnClickListener(this);
        mIvLifeCartoon.setOnClickListener(this);
        mIvZimuCartoon.setOnClickListener(this);
        mIvChangyongCartoon.setOnClickListener(this);
        mRlBuyCartoon.setOnClickListener(this);
        mIvCloseBuyCartoon.setOnClickListener(this);

        LogUtil.e("tag21", "X = " + mIvBlueLight.getX() + "  Y= " + mIvBlueLight.getY());
        //购买处的触摸监听
        mIvBuyCartoon.setOnTouchListener(new MyOnTouchListener());
        mIvBuyXDCartoon.setOnTouchListener(new MyOnTouchListener());

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs file search, disk reads and JSON parsing off the UI thread. Results reach the UI
        // only through runOnUiThread. Every failure path calls showToast, which also finishes the
        // activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // searchDir sets mPath as a side effect; this thread reads it only after the
                // search returns.
                if (!searchDir(mContext.getFilesDir(), 1)) {
                    showToast("\u6ca1\u6709\u6570\u636e\uff0c\u8bf7\u9000\u51fa\u5e94\u7528\u91cd\u8bd5");
                }

                if (!TextUtils.isEmpty(mPath) && new File(mPath).isDirectory()) {
                    File fileDir = new File(mPath);
                    String[] list = fileDir.list();
                    for (int i = 0; i < list.length; i++) {
                        // The two names are distinct substrings, so each file matches at most one
                        // branch. type_103.info fills mCartoonBean with the category list, and
                        // type_con_103.info fills mCartoonDetailBean with the bag entries.
                        if (list[i].contains("type_103.info") || list[i].contains("type_con_103.info")) {
                            File file = new File(mPath, list[i]);
                            try {
                                //获取文件输入流
                                FileInputStream fileInputStream = new FileInputStream(file);
                                byte[] bytes = new byte[1024];
                                int len;
                                //先读完全部字节再解码，避免多字节字符被缓冲区截断
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                // Read fully into memory and then decoded as a whole.
                                // out.toString() uses the platform default charset.
                                while ((len = fileInputStream.read(bytes)) != -1) {
                                    out.write(bytes, 0, len);
                                }
                                fileInputStream.close();
                                String temp = out.toString();
                                Gson gson = new Gson();
                                if (list[i].contains("type_103.info")) {
                                    mCartoonBean = gson.fromJson(temp, CartoonBean.class);
                                    LogUtil.e("tag21", "type_103 = " + temp);
                                } else {
                                    mCartoonDetailBean = gson.fromJson(temp, CartoonDetailBean.class);
                                }


                            } catch (Exception e) {
                                LogUtil.e("tag21", "\u8bfb\u53d6\u6587\u4ef6\u51fa\u9519 e = " + e.toString());
                                showToast("\u6570\u636e\u51fa\u9519\uff0c\u8bf7\u9000\u51fa\u5e94\u7528\u91cd\u8bd5");
                            }
                        }

                        // Stops scanning the directory once both beans are parsed; later files are
                        // ignored.
                        if (mCartoonBean != null && mCartoonDetailBean != null) {
                            break;
                        }
                    }
                } else {
                    LogUtil.e("tag21", "\u8d44\u6e90\u8def\u5f84\u4e3a\u7a7a\uff0c\u6216\u8005\u6587\u4ef6\u5939\u4e0d\u5b58\u5728");
                    showToast("\u6ca1\u6709\u6570\u636e\uff0c\u8bf7\u9000\u51fa\u5e94\u7528\u91cd\u8bd5");
                }

                // If either bean is still null, the dereference below throws and the catch reports
                // the data error.
                try {
                    //封装成适配器需要bean，根据json bean 可以比较方便的取出来想要的数据
                    List<CartoonDetailBean.InfoBean.BagInfoBean> bag_infoBeans = mCartoonDetailBean.getInfo().getBag_info();
                    List<CartoonBean.InfoBean.ListBean.SubBean> sub = mCartoonBean.getInfo().getList().get(0).getSub();
                    final List<Integer> index = new ArrayList<>();
                    // AppConst.playlist is shared with other screens, such as the video player
                    // that receives playIndex, so it is rebuilt in place rather than appended to.
                    if (AppConst.playlist == null) {
                        AppConst.playlist = new ArrayList<>();
                    } else {
                        AppConst.playlist.clear();
                    }

                    //按分类把 bag_info 放入播放列表，并记录每个分类结束时的列表长度
                    for (int i = 0; i < sub.size(); i++) {
                        for (int j = 0; j < bag_infoBeans.size(); j++) {
                            if (sub.get(i).getBagid().contains(bag_infoBeans.get(j).getBagid() + "")) {
                                bag_infoBeans.get(j).setParent_node(sub.get(i).getParent_node());
                                AppConst.playlist.add(bag_infoBeans.get(j));
                                bag_infoBeans.remove(j);
                                j--;
                            }
                        }
                        index.add(AppConst.playlist.size());

                    }
                    //数据处理完以后在主线程设置列表
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mIndex is touched only on the UI thread, so the scroll listener and
                            // tab taps never see a half-filled list.
                            mIndex.addAll(index);
                            setRcv();
                        }
                    });

                } catch (Throwable t) {
                    LogUtil.e("tag21", "\u5c01\u88c5\u6210bean\u51fa\u9519 e = " + t.toString());
                    showToast("\u6570\u636e\u51fa\u9519\uff0c\u8bf7\u9000\u51fa\u5e94\u7528\u91cd\u8bd5");
                }


            }
        }).start();
    }

    /**
     * Shows the message and closes the page. It may be called from the worker thread because the
     * work is posted to the UI thread.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(msg);
                finish();

            }
        });
    }

    private void setRcv() {
        // Two rows that scroll horizontally: positions 2c and 2c+1 share column c, which the tab
        // matching in onScrolled relies on.
        mLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false);
        mRcvCartoon.setLayoutManager(mLayoutManager);
        mCartoonAdapter = new CartoonAdapter(mContext, mIndex);
        mCartoonAdapter.setOnItemClickListerner(new CartoonAdapter.OnItemClickListerner() {
            @Override
            public void onItemClick(int position, boolean unlock, String str) {
                //这里处理rcv的点击事件,拿数据即可
                try {
                    // An unlocked entry opens the player with its playlist position, type 3, the
                    // first domain's base URL and the bag id. A locked entry shows the buy panel
                    // instead.
                    if (unlock) {
                        Norvomex.executeBaiduTongjiOnGlThread("CartoonType", AppConst.playlist.get(position).getName());

                        String baseurl = mCartoonDetailBean.getInfo().getDomain().get(0).getBaseurl();
                        mContext.startActivity(new Intent(mContext, VideoPlayActivity.class).putExtra("playIndex", position)
                                .putExtra("type", 3).putExtra("baseurl", baseurl).putExtra("bagid", AppConst.playlist.get(position).getBagid()));
                    } else {
                        Norvomex.executeBaiduTongjiOnGlThread("CartoonType", "CartoonPageTapLockItem");
                        showBuyDlg();
                    }
                } catch (Throwable t) {
                    LogUtil.e("tag21", "cartoon \u70b9\u51fb\u6761\u76ee\u6570\u636e\u51fa\u9519\uff0c t = " + t.toString());
                }
            }
        });
        mRcvCartoon.setAdapter(mCartoonAdapter);
        //设置监听，让选项卡图标变化
        mRcvCartoon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取第一个可见的view位置
                int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (firstItemPosition == 0) {
                    mIvChangyongCartoon.setSelected(true);
                    if (mLastIv != mIvChangyongCartoon) {
                        mLastIv.setSelected(false);
                    }
                    mLastIv = mIvChangyongCartoon;
                } else if (firstItemPosition == (mIndex.get(0) / 2) * 2) {
                    mIvLifeCartoon.setSelected(true);
                    if (mLastIv != mIvLifeCartoon) {
                        mLastIv.setSelected(false);
                    }
                    mLastIv = mIvLifeCartoon;
                } else if (firstItemPosition == (mIndex.get(1) / 2) * 2) {
                    mIvFoodCartoon.setSelected(true);
                    if (mLastIv != mIvFoodCartoon) {
                        mLastIv.setSelected(false);
                    }
                    mLastIv = mIvFoodCartoon;
                } else if (firstItemPosition == (mIndex.get(2) / 2) * 2) {
                    mIvZimuCartoon.setSelected(true);
                    if (mLastIv != mIvZimuCartoon) {
                        mLastIv.setSelected(false);
                    }
                    mLastIv = mIvZimuCartoon;
                }
            }
        });
    }

    /**
     * Shared across the recursive calls: once a deeper call sets it, every caller up the stack
     * breaks out of its loop and returns true.
     */
    boolean hasSearched = false;

    /**
     * 递归查找路径中含 xblenglish 的 2018content 目录
     */
    private boolean searchDir(File dir, int level) {
        if (dir == null || !dir.isDirectory()) {
            return hasSearched;
        }
        String[] list = dir.list();
        for (int i = 0; i < list.length; i++) {
            File file = new File(dir, list[i]);
            if (file.isDirectory()) {
                if ("2018content".equals(list[i])) {
                    mPath = new File(dir, list[i]).getAbsolutePath();
                    LogUtil.e("tag21", "dir find 2018content path = " + mPath);
                    if (mPath == null || !mPath.contains("xblenglish")) {
                        continue;
                    }
                    hasSearched = true;
                    break;
                } else {
                    hasSearched = searchDir(new File(dir, list[i]), level + 1);
                    if (hasSearched) {
                        break;
                    }
                }
            }
        }
        return hasSearched;
    }

    @Override
    public void onClick(View v) {

        // Each category tap plays the click sound, moves the highlight as the scroll listener
        // does, and scrolls to that category's start offset in mIndex. The tap-to-index mapping
        // (life 0, food 1, letters 2) must stay in sync with onScrolled.
        switch (v.getId()) {
            case R.id.iv_back_cartoon:
                PlayMusic.getInstrance().playAssets(mContext, "allaudios/animationSound/ui002.mp3");
                // Closing waits for the button animation's end callback, so the animation plays
                // before finish.
                mIvBackCartoon.startAnimation(AYAnimation.getAnimation(mContext, new AYAnimation.OnAYAnimationCallBack() {
                    @Override
                    public void onAnimationEnd() {
                        finish();
                    }
                }));
                break;
            case R.id.iv_changyong_cartoon:
                Norvomex.executeBaiduTongjiOnGlThread("CartoonType", "TapCommonWordType");
                PlayMusic.getInstrance().playAssets(mContext, "allaudios/animationSound/ui002.mp3");
                mIvChangyongCartoon.setSelected(true);
                if (mLastIv != mIvChangyongCartoon) {
                    mLastIv.setSelected(false);
                }
                mLastIv = mIvChangyongCartoon;
                moveToPosition(0);

                break;
            case R.id.iv_food_cartoon:
                Norvomex.executeBaiduTongjiOnGlThread("CartoonType", "TapFoodType");
                PlayMusic.getInstrance().playAssets(mContext, "allaudios/animationSound/ui002.mp3");
                mIvFoodCartoon.setSelected(true);
                if (mLastIv != mIvFoodCartoon) {
                    mLastIv.setSelected(false);
                }
                mLastIv = mIvFoodCartoon;
                try {
                    moveToPosition(mIndex.get(1));
                } catch (Throwable t) {
                    LogUtil.e("tag21", "\u6570\u7ec4\u8d8a\u754c\uff0c\u53ef\u80fd\u662f\u8bfb\u53d6\u672c\u5730\u7684\u6570\u636e\u51fa\u9519");
                }
                break;
            case R.id.iv_life_cartoon:
                Norvomex.executeBaiduTongjiOnGlThread("CartoonType", "TapLifeType");
                PlayMusic.getInstrance().playAssets(mContext, "allaudios/animationSound/ui002.mp3");
                mIvLifeCartoon.setSelected(true);
                if (mLastIv != mIvLifeCartoon) {
                    mLastIv.setSelected(false);
                }
                mLastIv = mIvLifeCartoon;
                try {
                    moveToPosition(mIndex.get(0));
                } catch (Throwable t) {
                    LogUtil.e("tag21", "\u6570\u7ec4\u8d8a\u754c\uff0c\u53ef\u80fd\u662f\u8bfb\u53d6\u672c\u5730\u7684\u6570\u636e\u51fa\u9519");
                }
                break;
            case R.id.iv_zimu_cartoon:
                Norvomex.executeBaiduTongjiOnGlThread("CartoonType", "TapLetterType");
                PlayMusic.getInstrance().playAssets(mContext, "allaudios/animationSound/ui002.mp3");
                mIvZimuCartoon.setSelected(true);
                if (mLastIv != mIvZimuCartoon) {
                    mLastIv.setSelected(false);
                }
                mLastIv = mIvZimuCartoon;
                try {
                    moveToPosition(mIndex.get(2));
                } catch (Throwable t) {
                    LogUtil.e("tag21", "\u6570\u7ec4\u8d8a\u754c\uff0c\u53ef\u80fd\u662f\u8bfb\u53d6\u672c\u5730\u7684\u6570\u636e\u51fa\u9519");
                }
                break;
            case R.id.iv_close_buy_cartoon:
                // Hides only the panel and the touch highlight; the buy images and animation are
                // rebuilt on the next showBuyDlg.
                mRlBuyCartoon.setVisibility(View.GONE);
                mIvBlueLight.setVisibility(View.GONE);
                break;
        }
    }

    private void moveToPosition(int index) {
        try {
            // Offset 0 places the item at the leading edge. Failures are swallowed, for example
            // when a deep-link tap arrives before setRcv has created mLayoutManager.
            mLayoutManager.scrollToPositionWithOffset(index, 0);
        } catch (Throwable t) {

        }
    }

    private void setWindowFlags() {
        // From API 19 on, sticky immersive mode hides the status and navigation bars, and swiping
        // an edge only shows them briefly.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void dlgSet() {
        // Writes the hide-navigation flag into the window attributes; it is used after the login
        // dialog is shown instead of setWindowFlags.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(lp);
    }

    /**
     * Built on the first showBuyDlg and reused on later calls for both the slide hint and the
     * mIvXiaodu image.
     */
    private TranslateAnimation translateAnimation;

    public void showBuyDlg() {
        // nextInt(3) returns 0, 1 or 2, picking one of three prompt sounds with equal chance.
        int index = new Random().nextInt(3);
        switch (index) {
            case 0:
                PlayMusic.getInstrance().playAssets(mContext, "xblen/allAudios/xblyy_jrkc012/xblyy_jrkc012.mp3");
                break;
            case 1:
                PlayMusic.getInstrance().playAssets(mContext, "xblen/allAudios/xblyy_jrkc013/xblyy_jrkc013.mp3");
                break;
            case 2:
                PlayMusic.getInstrance().playAssets(mContext, "xblen/allAudios/xblyy_jrkc014/xblyy_jrkc014.mp3");
                break;
        }

        //设置购买栏的位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvCloseBuyCartoon.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBuy = (RelativeLayout.LayoutParams) mIvBuyCartoon.getLayoutParams();
        // When a downloaded showBuy_3.png exists, it is used and the panel is sized from its
        // aspect ratio. Otherwise the bundled shop_pop_bg is used with a fixed width.
        if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "showBuy_3.png", false)) {
            LogUtil.e("CartoonActivity", " \u8d2d\u4e70\u7684\u56fe\u7247\u8def\u5f84 " + AppConst.MENU_INFO_DIRECTORY + "showBuy_3.png");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes only the image header to get outWidth and outHeight without allocating the
            // bitmap.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(AppConst.MENU_INFO_DIRECTORY + "showBuy_3.png", opts);

            if (layoutParamsBuy != null) {
                // Width is the image aspect ratio times 1000 scaled by X_DENSITY. Example: a
                // 700x350 image at density 1.5 gives 2 * 1000 * 1.5 = 3000 px.
                layoutParamsBuy.width = (int) ((float) opts.outWidth / opts.outHeight * 1000 * AppConst.X_DENSITY);
            }

            // For this channel, mIvBuyXDCartoon shows a bundled image in place of the downloaded
            // one, while the width computed above is still applied to mIvBuyCartoon.
            if (Utils.getMetaValue(this, "BaiduMobAd_CHANNEL").equals("xblyy_xiaodu")) {
                //小度专版

                mIvBuyXDCartoon.setVisibility(View.VISIBLE);
                mIvBuyXDCartoon.setImageBitmap(Utils.readBitMap(this, R.drawable.xbl_xdyingyu_tanchuan));

                mIvBuyCartoon.setVisibility(View.GONE);
            } else {
                mIvBuyXDCartoon.setVisibility(View.GONE);
                mIvBuyCartoon.setImageBitmap(Utils.readBitMap(CartoonActivity.this, AppConst.MENU_INFO_DIRECTORY + "showBuy_3.png"));
            }


            if (layoutParams != null) {
                layoutParams.leftMargin = (int) (-60 * AppConst.X_DENSITY);
            }
        } else {
            if (layoutParamsBuy != null) {
                layoutParamsBuy.width = (int) (1400 * AppConst.X_DENSITY);
            }
            if (layoutParams != null) {
                layoutParams.leftMargin = (int) (-120 * AppConst.X_DENSITY);
            }
            mIvBuyCartoon.setImageResource(R.drawable.shop_pop_bg);
        }


        mRlBuyCartoon.setVisibility(View.VISIBLE);

        if (mIvBuySlip != null) {
            //滑动引导
            if (translateAnimation == null) {
                // Slides in from 200 density-scaled px to the left back to the view's own place
                // over 500 ms.
                translateAnimation = new TranslateAnimation(-200 * AppConst.X_DENSITY, 0, 0, 0);
                translateAnimation.setDuration(500);
            }

            mIvBuySlip.startAnimation(translateAnimation);

            mIvXiaodu.startAnimation(translateAnimation);
        }

        // mIvXiaodu is shown only for this channel value; the animation above runs on it either
        // way.
        if (Utils.getMetaValue(this, "BaiduMobAd_CHANNEL").equals("xblyy_xiaodu")) {
            mIvXiaodu.setVisibility(View.VISIBLE);
        } else {
            mIvXiaodu.setVisibility(View.GONE);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Records the highlight's laid-out position here because view coordinates are set only
            // after layout.
            mBlueX = mIvBlueLight.getX();
            mBlueY = mIvBlueLight.getY();
            // After a refresh broadcast, the first regained focus shows the login choice dialog
            // once. Every other focus gain reapplies the immersive flags.
            if (needDlg) {
                needDlg = false;
                LoginHelper.showLoginChoiceDialog(mContext);
                dlgSet();

            } else {
                setWindowFlags();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the page-time event started in onCreate.
        Norvomex.executeBaiduTongjiEventEndOnGlThread("CartoonType", "CartoonPageTime");
        PlayMusic.getInstrance().onDestory();
        // Unregisters the receiver registered in onCreate, so broadcasts stop reaching this
        // destroyed instance.
        if (mBroadcastReceiver != null) {
            LocalBroadcast.getLocalBroadcast().unregisterReceiver(mBroadcastReceiver);
        }

        //页面回退
        Norvomex.executeJumpBackToMainViewOnGlThread(1);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refreshes the grid so entries can change their locked state, and sets needDlg so the
            // login dialog appears on the next focus gain.
            if ("refreshCartoon".equals(action)) {
                LogUtil.e("tag21", "CartoonActivity refreshCartoon");
                // mCartoonAdapter exists only after setRcv has run.
                mCartoonAdapter.notifyDataSetChanged();
                Norvomex.executeBaiduTongjiOnGlThread("CartoonType", "CartoonPagePaySucceed");
                //标记一下，窗口重新获得焦点时弹出登录选择对话框
                needDlg = true;
            } else if ("ACTION_XIAODU_PAY_SUCCESS".equals(action)) {
                XiaoDuService.notifyXiaoDuPayResult(CartoonActivity.this);
                Norvomex.instance.XiaoDuUserInfo();
                ApiRequests.getBuyInfo();
            } else if ("showBuyDlg".equals(action)) {
                showBuyDlg();
            }
        }
    };

    /**
     * Raw screen X of the touch-down and of the latest or final point, used to detect a rightward
     * swipe on the buy images.
     */
    private float X1 = 0;
    private float X2 = 0;

    /**
     * Turns a rightward drag over a buy image into a purchase action. The blue highlight follows
     * the finger, offset by 140 density-scaled px up and to the left. Returning true consumes
     * every event, so the views get no click callbacks.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    mIvBlueLight.setX(event.getRawX() - 140 * AppConst.X_DENSITY);
                    mIvBlueLight.setY(event.getRawY() - 140 * AppConst.X_DENSITY);

                    mIvBlueLight.setVisibility(View.VISIBLE);

                    X1 = event.getRawX();

                    // Reset on each new touch so a value from an earlier gesture is not reused.
                    X2 = 0;

                    break;
                case MotionEvent.ACTION_MOVE:

                    X2 = event.getRawX(); //监测滑动


                    mIvBlueLight.setX(event.getRawX() - 140 * AppConst.X_DENSITY);
                    mIvBlueLight.setY(event.getRawY() - 140 * AppConst.X_DENSITY);
                    break;

                case MotionEvent.ACTION_UP:

                    X2 = event.getRawX();
                    // The swipe must end more than 100 density-scaled px to the right of where it
                    // started. Example: at density 1.5 that is 150 px; leftward or shorter drags
                    // do nothing beyond hiding the highlight.
                    if (X2 - X1 > 50 * 2 * AppConst.X_DENSITY) {

                        Norvomex.executeBaiduTongjiOnGlThread("CartoonType", "CartoonPageJumpToShop");
                        AppConst.needSendJumpBack_Signal1 = false;
                        // On this channel, a logged-in user gets an order prepared directly, and
                        // anyone else is sent to login first. Other channels open WebViewActivity
                        // with page code 2.
                        if (Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
                            if (BaseApplication.INSTANCE.isXDLogin()) {
                                XiaoDuService.prepareOrder(CartoonActivity.this, "auto");
                            } else {
                                Norvomex.instance.XiaoduLogin();
                            }
                        } else {
                            WebViewActivity.start(mContext, 2);
                        }
                        mRlBuyCartoon.setVisibility(View.GONE);
                    }

                    // Runs on every touch-up, whether or not the swipe counted.
                    mIvBlueLight.setVisibility(View.GONE);

                    break;
            }

            return true; //拦截事件
        }
    }
}
