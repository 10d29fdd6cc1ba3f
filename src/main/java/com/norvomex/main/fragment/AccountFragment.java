/*
 * Runs the account screen. It shows one of several panels: visitor choices, phone-number-plus-code
 * login, QR-scan login inside a WebView, or one of three logged-in layouts. The panel is chosen
 * from the global Service login fields and is stored in currentType. Clicks start login, bind and
 * logout requests through ApiRequests. Their results arrive later as local broadcasts, which
 * broadcastReceiver turns into toasts, analytics events and a fresh refreshCurrentType then
 * switchLoginPanel pass. The scan panel posts device details to the QR page, drives a partly
 * simulated progress bar through mHandler, and watches every loaded URL for a code parameter that
 * it sends back for login or binding.
 */
package com.norvomex.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.activity.WebViewActivity;
import com.norvomex.main.bean.MemberInfo;
import com.norvomex.main.dialog.CommonPopupwin;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.Common;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.LoginHelper;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.BackEditText;
import com.norvomex.main.view.picker.DatePickerDialog;
import com.norvomex.main.view.picker.DateUtil;
import com.norvomex.main.xiaodu.XiaoDuCallBackInfo;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.dorronex.xblenglish.R;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * The fragment is its own click and IME-action listener, so onClick and onEditorAction tell their
 * sources apart only by view id.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Application singleton, read once when the field is set; showDateDialog and saveSexinfo write
     * birthday and gender changes through it.
     */
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    private Dialog dateDialog;
    /**
     * One progress dialog is shared by every request flow. Each new request overwrites this
     * reference, and closeProDialog dismisses and nulls it, so only the most recently shown dialog
     * can be closed from here.
     */
    private ProgressDialog proDialog;
    public String babyname;
    /**
     * birthday holds the zero-padded year-month-day form compared with Service.birthday;
     * birthdayZH holds the display form built with the year, month and day characters.
     */
    private String birthday, birthdayZH;
    /**
     * Gender chosen on screen; saveSexinfo writes it to the application only when it differs from
     * Service.gender.
     */
    private int gender;
    RelativeLayout rl_login_type, rl_pwd_bg, rl_mobile_bg;
    ImageView iv_mobile_login, iv_wechat_login, iv_scancode_login, iv_logout_button, iv_outlaw_button;
    ImageView iv_qkt_huiyuan, iv_wkt_huiyuan, iv_yjhy_huiyuan;
    TextView tv_login_type;
    TextView tv_studyno_text, tv_read_privacy;
    TextView tv_current_des;
    View view_mobile_logo, view_wechat_logo, view_read_privacy, view_clear_button, view_clear_button2;
    TextView tv_mobile_text, tv_wechat_text, tv_login_notice;

    BackEditText et_mobile_text, et_pwd_text;

    TextView tv_verify_button, tv_account_memo;

    TextView tv_unreceive_code;

    RelativeLayout rl_webview_bg;
    WebView wv_wechat_scan;
    ProgressBar pb_waiting;

    /**
     * Created lazily on the first successful code request and reused afterwards, so a new start()
     * restarts the 120 second countdown rather than adding a second timer.
     */
    private MyCount myCount;

    /**
     * Panel states. Values 0 to 3 are derived from Service fields by refreshCurrentType. Values 4
     * and 6 are entered only by a user action or by the startType argument.
     */
    private static final int TYPE_VISITOR = 0;
    private static final int TYPE_ONLYMOBILE_LOGINED = 1;
    private static final int TYPE_ONLYWECHAT_LOGINED = 2;
    private static final int TYPE_BOTH_LOGINED = 3;
    private static final int TYPE_MOBILE_LOGIN = 4;
    private static final int TYPE_WECHAT_LOGIN = 5;
    private static final int TYPE_SCAN_LOGIN = 6;
    private static final int TYPE_VALICODE_PANEL = 7;

    /**
     * The shared state that every click, back press and broadcast reads. switchLoginPanel must run
     * after each change so the views match it.
     */
    private int currentType = TYPE_VISITOR;

    /**
     * Fetched lazily by hideInputboard or hideKeyboard, whichever runs first, and cached for both.
     */
    private InputMethodManager inputMethodManager = null;

    /**
     * One-time guards: listeners, text watchers and WebView clients are attached once, even though
     * a panel can be shown many times. Running setupTextWatcher again would stack duplicate
     * watchers on each field.
     */
    private boolean initMobileLoginUi = false;
    private boolean initScanLoginUi = false;

    /**
     * When true, onPageFinished calls hideHeader() on the loaded page; it is set whenever the
     * bundled offline page is loaded.
     */
    private boolean isnetAbnormal = false;//通知重新刷新

    /**
     * When true and the device is offline, initWechatCode shows a toast instead of loading the
     * offline page, then clears the flag.
     */
    private boolean isJsRefresh = false;//用户点击刷新

    /**
     * What codes for mHandler. Each is posted with a delay and removed by the event that makes it
     * unnecessary.
     */
    private final static int MSG_CHECK_TIMEOUT = 1;
    private final static int MSG_REFRESH_PROGRESS = 2;
    private final static int MSG_COUNT_DOWN = 3;
    private final static int MSG_LOGON_TIMEOUT = 4;

    /**
     * Progress target queued while an animation is running; -1 means nothing is queued.
     */
    private int nextwishProgress = -1;
    /**
     * Counts WebChromeClient progress callbacks since the last setCountDown. Once it passes 1, the
     * simulated ticks stop and MSG_CHECK_TIMEOUT counts the load as started.
     */
    private int progressChangeTick = 0;

    /**
     * Progress the bar last reached; the next animation starts from here.
     */
    private int currentProgress = 0;
    /**
     * True while an ObjectAnimator runs on the bar. New targets are then queued in
     * nextwishProgress instead of starting a second animation.
     */
    private boolean isAnimStart = false;

    public static final String URL_WECHAT_CODE = "https://login.appvendor.example/app/weixin/qrshow.view";

    /**
     * Last code parsed from a QR-page URL by interceptUrlRequest; it is reset to empty before each
     * parse.
     */
    private String code_from_server = "";

    private int currentStartType = 1;//1. 从家长中心进入; 2. 直接进入扫码登录; 3. 直接进入手机登录
    /**
     * Set from the member-info reply: true only when the reply's vip field equals 1.
     */
    private boolean isVipCallBack = false;//是否vip


    /**
     * Handler created without an explicit looper, so it is bound to the looper of the thread that
     * constructs the fragment. All four message kinds update views from there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Runs 15 seconds after the QR POST. The load counts as healthy only if at least
                // two progress callbacks arrived and the WebView reports 16 percent or more. For
                // example, tick 3 with progress 40 passes, but tick 1 with progress 80 loads the
                // offline page.
                case MSG_CHECK_TIMEOUT: {
                    if (wv_wechat_scan == null) {
                        return;
                    }
                    final int progress = wv_wechat_scan.getProgress();
                    LogUtil.i("XBLYY_PAY", "MSG_CHECK_TIMEOUT--->progress:" + progress);
                    // Drops any other queued copies, so one check decides the outcome.
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    if (progressChangeTick >= 2 && progress >= 16) {
                        //加载已成功
                    } else {
                        isnetAbnormal = true;
                        wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
                    }
                    break;
                }
                // Simulated progress: every 300 ms it adds 5 to the bar until real callbacks take
                // over. Starting from 0 it steps 5, 10, up to 90. At 90 the next value would be
                // 95, which exceeds the cap, so the loop stops there.
                case MSG_REFRESH_PROGRESS: {
                    if (progressChangeTick > 1) {//可能已经开始接受真实的进度变更
                        return;
                    }
                    // Reads the bar itself rather than trusting currentProgress, because an
                    // animation may have moved the bar since currentProgress was last stored.
                    currentProgress = pb_waiting.getProgress();
                    int newProgress = currentProgress + 5;
                    LogUtil.i("XBLYY_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                    if (newProgress > 90) {//控制最大进度90
                        return;
                    }
                    refreshWebviewProgress(newProgress);
                    sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
                    break;
                }
                // Hides the bar 15 or 20 seconds after setCountDown, unless onPageFinished removed
                // this message first or an animation to 100 hid the bar.
                case MSG_COUNT_DOWN: {
                    pb_waiting.setVisibility(View.GONE);
                    break;
                }
                // Posted 10 seconds after a logout request starts. The RECEIVE_LOGON_SYSTEM branch
                // removes it, so this failure toast appears only when no reply came in time.
                case MSG_LOGON_TIMEOUT: {//处理退出登录，超时处理
                    closeProDialog();
                    Toast.makeText(mContext, "退出登录失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * Hooks read by BaseFragment: the layout to inflate, no loading view, and the fixed UI name
     * string.
     */
    @Override
    protected int getLayoutName() {
        return R.layout.fragment_account;
    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    protected String getUiName() {
        return "p6";
    }

    /**
     * Reads startType from the arguments; a bundle without it yields 0, which is treated like 3
     * because only 1 and 2 are tested. The view fields are used directly here, so they must
     * already be bound when this runs.
     */
    @Override
    protected void init() {
        currentStartType = getArguments().getInt("startType");

        Utils.adaptationLayer(mRootView);
        iv_mobile_login.setOnClickListener(this);        //手机登录
        iv_wechat_login.setOnClickListener(this);        //微信登录
        iv_scancode_login.setOnClickListener(this);        //扫描二维码
        iv_logout_button.setOnClickListener(this);        //退出登录按钮
        iv_outlaw_button.setOnClickListener(this);        //法律条文

        view_read_privacy.setOnClickListener(this);
        view_clear_button.setOnClickListener(this);
        view_clear_button2.setOnClickListener(this);
        iv_qkt_huiyuan.setOnClickListener(this);

        // Sets the base state from Service first. startType 2 then forces the scan panel, and any
        // other value except 1 forces the phone login panel. switchLoginPanel builds the views for
        // whichever state results.
        refreshCurrentType();
        int startType = currentStartType;
        if (startType != 1) {
            if (startType == 2) {//微信扫码直接扫码登录页面
                currentType = TYPE_SCAN_LOGIN;
            } else {
                currentType = TYPE_MOBILE_LOGIN;
            }
        }
        switchLoginPanel();
        getData();

        // The three span ranges, 0 to 13, 14 to 24 and 25 to 36, cover the three bracketed
        // agreement titles; the separator characters between them stay unclickable. Each click
        // opens PrivacyActivity with that agreement's URL from Utils.
        try {
            final SpannableString ss = new SpannableString("《小伴龙用户隐私保护协议》、《用户服务使用协议》和《小伴龙会员服务协议》");
            ss.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", Utils.getPrivacyXieyi());
                    intent.setClass(mContext, PrivacyActivity.class);
                    startActivity(intent);
                    tv_read_privacy.setText(ss);
                    tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", Utils.getUserXieyi());
                    intent.setClass(mContext, PrivacyActivity.class);
                    startActivity(intent);
                    tv_read_privacy.setText(ss);
                    tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }), 14, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", Utils.getMemberXieyi());
                    intent.setClass(mContext, PrivacyActivity.class);
                    startActivity(intent);
                    tv_read_privacy.setText(ss);
                    tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }), 25, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps inside the TextView to the ClickableSpan
            // objects; without it the spans only draw in link color.
            tv_read_privacy.setText(ss);
            tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());


            // Sits inside the same try, so an exception here or in the span setup is swallowed
            // silently and init still returns normally.
            XiaoDuService.checkInit();


        } catch (Exception e) {

        }

    }

    /**
     * Hides the keyboard using the phone field's window token. Both input fields share that
     * window, so this closes the keyboard whichever of them has focus.
     */
    private void hideInputboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(et_mobile_text.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Returns false without acting when neither input field is the active input target. Otherwise
     * it hides the keyboard through the focused view's token, restarts input on the phone field,
     * and returns true. The touch listener that calls it ignores the result.
     */
    private boolean hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (!inputMethodManager.isActive(et_mobile_text) && !inputMethodManager.isActive(et_pwd_text)) {
            return false;
        }
        LogUtil.d("XBLYY_BASE", "hideKeyboard true--->");
        //方式1:
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        //方式2：
        inputMethodManager.restartInput(et_mobile_text);
        return true;
    }

    /**
     * Each field's clear button is shown only while the field's text, with spaces removed, is
     * non-empty; input of only spaces hides it. This runs once, from the first phone-panel setup.
     */
    private void setupTextWatcher() {
        et_mobile_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String text = s.toString().replace(" ", "");
                if (text.length() > 0) {
                    if (view_clear_button.getVisibility() == View.GONE) {
                        view_clear_button.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_clear_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

        et_pwd_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String text = s.toString().replace(" ", "");
                if (text.length() > 0) {
                    if (view_clear_button2.getVisibility() == View.GONE) {
                        view_clear_button2.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_clear_button2.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v.getId() == R.id.et_mobile_text) {
                String mobil = et_mobile_text.getText().toString();
                if (mobil != null) {
                    mobil = mobil.replaceAll("[\n|\r| ]", "");
                }

                if (TextUtils.isEmpty(mobil)) {

                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //switch focus to editeText2
                    et_pwd_text.requestFocus();
                }
            } else if (v.getId() == R.id.et_pwd_text) {
                iv_mobile_login.performClick();
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{
                        "RECEIVE_XIAODU_LOGIN_PHONE",
                        "RECEIVE_LOGIN_PHONE",
                        "RECEIVE_LOGIN_WEIXIN",
                        "RECEIVE_LOGIN_WXSCAN",
                        "RECEIVE_SET_PASSWORD",
                        "RECEIVE_START_WXENTER",

                        "RECEIVE_VERIFY_CODE",
                        "RECEIVE_LOGIN_HUAWEI",
                        "RECEIVE_GET_USERINFO",

                        "RECEIVE_BIND_PHONE",
                        "RECEIVE_BIND_WEIXIN",
                        "RECEIVE_START_WXENTER",
                        "RECEIVE_BIND_WXSCAN",

                        "RECEIVE_LOGON_SYSTEM",
                        "RECEIVE_BIND_WXSCAN",
                        AppConst.RECEIVE_REFRESH_ACCOUNT,
                        AppConst.RECEIVE_UER_PAY_SUCCES_REFRESH_ACCOUNT
                }, broadcastReceiver
        );

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //    1、接收广播事件：
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i("action", "action : " + action);
            //登录请求返回数据
            if (action.equals("RECEIVE_LOGIN_PHONE") || action.equals("RECEIVE_LOGIN_WEIXIN") || action.equals("RECEIVE_LOGIN_WXSCAN") || action.equals("RECEIVE_XIAODU_LOGIN_PHONE") || action.equals("RECEIVE_GET_USERINFO")) {
                int result = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                // Phone login rebuilds the panel here directly. The other login actions call
                // sdkLoginCG, which does the same and also shows the success toast.
                if (result == 1) {//succ
                    if (action.equals("RECEIVE_LOGIN_PHONE")) {
                        Utils.setToast(mContext, "登录成功", R.drawable.ic_gou);

                        refreshCurrentType();
                        switchLoginPanel();
                        // Analytics category follows how the screen was opened: startType 3
                        // reports under the login-dialog label, anything else under parent center.
                        if (currentStartType == 3) {
                            Norvomex.executeBaiduTongjiOnGlThread("showlogindialog", "sjloginsucc");
                        } else {
                            Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "sjloginsucc");
                        }

                        // Requests membership so the VIP badges match the account that just logged
                        // in.
                        checkMemberInfo();

                        // Tells other listeners that a login succeeded.
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
                    } else if (action.equals("RECEIVE_XIAODU_LOGIN_PHONE")) {
                        sdkLoginCG();
                        Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "xdloginsucc");

                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
                    } else if (action.equals("RECEIVE_LOGIN_WEIXIN")) {
                        sdkLoginCG();
                        Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxloginsucc");
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
                    } else if (action.equals("RECEIVE_LOGIN_WXSCAN")) {
                        sdkLoginCG();
                        if (currentStartType == 2) {
                            Norvomex.executeBaiduTongjiOnGlThread("showlogindialog", "wxscanloginsucc");
                        } else {
                            Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxscanloginsucc");
                        }

                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));

                    } else if (action.equals("RECEIVE_GET_USERINFO")) {
                        //登录成功后获取用户信息回调
                        final boolean isuidSureChanged = intent.getBooleanExtra("isuidSureChanged", false);
                        if (isuidSureChanged) {
                            sdkLoginCG();
                        }
                    }
                    // When the screen was opened directly for login, the host activity closes
                    // after any result-1 reply in this branch. That includes a user-info reply
                    // whose uid did not change.
                    if (currentStartType != 1) {
                        getActivity().finish();
                    }
                } else if (result == 2 || result == 3) {//fail
                    final String failmsg = intent.getStringExtra("FAILMSG");
                    final int failcode = intent.getIntExtra("FAILCODE", 0);
                    // Failure codes mapped here: 1282 wrong code, 1283 expired code, 1284 a dialog
                    // saying account or password is wrong, 1285 more than five devices, 1287 no
                    // password set, 1288 wrong password. Each clears the code field, and only 1285
                    // also clears the phone field.
                    if (failcode == 1282) {
                        Toast.makeText(AccountFragment.this.mContext, "验证码错误", Toast.LENGTH_SHORT).show();
                        clearUserPassword(false, true);
                    } else if (failcode == 1283) {
                        Toast.makeText(AccountFragment.this.mContext, "验证码过期", Toast.LENGTH_SHORT).show();
                        closeProDialog();
                        clearUserPassword(false, true);
                    } else if (failcode == 1284) {
                        clearUserPassword(false, true);
                        DialogFactory.showSimplePromptDialog(mContext,
                                new DialogAdapter().putParameter("closeEnabled", true).putParameter("hideOneButton", true).putParameter("leftCommand", "确定").putParameter("prompt", "帐号或密码有误，请重新填写"));
                    } else if (failcode == 1285) {
                        Toast.makeText(AccountFragment.this.mContext, "帐号已登录超过5个设备", Toast.LENGTH_SHORT).show();
                        clearUserPassword(true, true);
                    } else if (failcode == 1287) {
                        Toast.makeText(AccountFragment.this.mContext, "登录失败,当前帐号没有设置过密码", Toast.LENGTH_SHORT).show();
                        clearUserPassword(false, true);
                    } else if (failcode == 1288) {
                        Toast.makeText(AccountFragment.this.mContext, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                        clearUserPassword(false, true);
                    } else {
                        // For codes not listed above, the action decides the reaction. A failed
                        // scan login reloads a fresh QR code, and a user-info failure shows a
                        // toast only when the uid had changed.
                        if (action.equals("RECEIVE_LOGIN_PHONE")) {
                            clearUserPassword(false, true); //帐号密码验证登录
                            Toast.makeText(AccountFragment.this.mContext, "登录失败，请重新登录~", Toast.LENGTH_SHORT).show();
                        } else if (action.equals("RECEIVE_LOGIN_WXSCAN")) {
                            Toast.makeText(AccountFragment.this.mContext, "微信登录失败，请重新扫码~", Toast.LENGTH_SHORT).show();
                            initWechatCode();
                        } else if (action.equals("RECEIVE_GET_USERINFO")) {
                            final boolean isuidSureChanged = intent.getBooleanExtra("isuidSureChanged", false);
                            if (isuidSureChanged) {
                                Toast.makeText(AccountFragment.this.mContext, "登录失败，请重新登录~", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(AccountFragment.this.mContext, "登录失败，请重新登录~", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failure analytics are sent only when the screen was entered from parent
                    // center (startType 1).
                    if (currentStartType == 1) {
                        if (action.equals("RECEIVE_LOGIN_PHONE")) {
                            Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "sjloginfail");
                        } else if (action.equals("RECEIVE_LOGIN_WXSCAN")) {
                            Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxscanloginfail");
                        } else if (action.equals("RECEIVE_LOGIN_WEIXIN")) {
                            Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxloginfail");
                        } else {
                            Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "loginfail");
                        }
                    }
                }

                return;
            }
            //通知去登录：
            if (action.equals("RECEIVE_START_WXENTER")) {
                proDialog = ProgressDialog.show(mContext, "登录中..", "登录中..请稍候....", true, true);
                proDialog.show();
                Utils.hideDialogNavigation(proDialog);
                return;
            }
            //通知获取验证码：
            if (action.equals("RECEIVE_VERIFY_CODE")) {
                int resultFlag = intent.getIntExtra("RESULT", 2);
                if (resultFlag == 1) {
                    tv_verify_button.setEnabled(false);
                    tv_verify_button.setBackgroundResource(R.drawable.picture_valicode_disable);
                    tv_verify_button.setTextColor(Color.parseColor("#999999"));

                    if (myCount == null) {
                        myCount = new MyCount(120000, 1000);
                    }
                    myCount.start();
                    Utils.setToast(mContext, "验证码已发送，请查收短信", R.drawable.ic_gou);
                    closeProDialog();
                    BaseApplication.INSTANCE.setNeedPhoneVerifyCode(true);
                } else if (resultFlag == 2 || resultFlag == 3) {
                    closeProDialog();
                    final String failmsg = intent.getStringExtra("FAILMSG");
                    final int failcode = intent.getIntExtra("FAILCODE", 0);

                    // Prefers the server's failure message and falls back to a generic text only
                    // when that message is null or empty.
                    Toast.makeText(AccountFragment.this.mContext, TextUtils.isEmpty(failmsg) ? "获取验证码失败" : failmsg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (action.equals("RECEIVE_START_WXENTER")) {
                proDialog = ProgressDialog.show(mContext, "绑定中..", "绑定中..请稍候....", true, true);
                proDialog.show();
                Utils.hideDialogNavigation(proDialog);
                return;
            }
            // Phone bind result. On success the panel is rebuilt from the updated Service state.
            // Failure codes map to toasts: 1282 wrong code, 1283 expired, 1289 number bound
            // elsewhere, 1296 account exists, 1297 no such user, 1285 busy; any other code shows a
            // timeout text.
            if (action.equals("RECEIVE_BIND_PHONE")) {
                int resultFlag = intent.getIntExtra("RESULT", 2); //绑定手机
                closeProDialog();
                if (resultFlag == 1) {
                    refreshCurrentType();
                    switchLoginPanel();
                    Toast.makeText(AccountFragment.this.mContext, "绑定成功", Toast.LENGTH_SHORT).show();
                } else if (resultFlag == 2 || resultFlag == 3) {
                    final String failmsg = intent.getStringExtra("FAILMSG");
                    final int failcode = intent.getIntExtra("FAILCODE", 0);
                    if (failcode == 1282) {
                        Toast.makeText(AccountFragment.this.mContext, "验证码错误", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1283) {
                        Toast.makeText(AccountFragment.this.mContext, "验证码过期", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1289) {
                        Toast.makeText(AccountFragment.this.mContext, "该手机号已绑定其他帐号", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1296) {
                        Toast.makeText(AccountFragment.this.mContext, "帐号已存在", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1297) {
                        Toast.makeText(AccountFragment.this.mContext, "没有该用户", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1285) {
                        Toast.makeText(AccountFragment.this.mContext, "系统繁忙请稍候在试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AccountFragment.this.mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }

            // Account-link bind result, with the same rebuild on success. Any failure, whatever
            // its code, also sends the bind-failure analytics event.
            if (action.equals("RECEIVE_BIND_WEIXIN")) {
                int resultFlag = intent.getIntExtra("RESULT", 2); //绑定微信
                closeProDialog();
                if (resultFlag == 1) {
                    refreshCurrentType();
                    switchLoginPanel();
                    Utils.setToast(AccountFragment.this.mContext, "绑定成功", R.drawable.ic_gou);

                    Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "bindwxsucc");
                } else if (resultFlag == 2 || resultFlag == 3) {
                    String failMsg = intent.getStringExtra("FAILMSG");
                    final int failcode = intent.getIntExtra("FAILCODE", 0);
                    if (failcode == 1285) {
                        Toast.makeText(AccountFragment.this.mContext, "系统繁忙请稍候在试", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1296) {
                        Toast.makeText(AccountFragment.this.mContext, "帐号已存在", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1297) {
                        Toast.makeText(AccountFragment.this.mContext, "没有该用户", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1289) {
                        Toast.makeText(AccountFragment.this.mContext, "该微信已绑定其他帐号", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1298) {
                        Toast.makeText(AccountFragment.this.mContext, "已存在微信绑定关系，请解绑再关联", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AccountFragment.this.mContext, TextUtils.isEmpty(failMsg) ? "网络连接超时" : failMsg, Toast.LENGTH_SHORT).show();
                    }
                    Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "bindwxfail");
                }
                return;
            }

            // Scan bind result. Any failure reloads a new QR code, because the old code has been
            // used.
            if (action.equals("RECEIVE_BIND_WXSCAN")) {
                int resultFlag = intent.getIntExtra("RESULT", 2); //微信扫码绑定
                closeProDialog();
                if (resultFlag == 1) {
                    refreshCurrentType();
                    switchLoginPanel();
                    Utils.setToast(AccountFragment.this.mContext, "绑定成功", R.drawable.ic_gou);
                    StatService.onEvent(AccountFragment.this.mContext, "shezhibtn", "bindbyWxscan", 1);
                } else if (resultFlag == 2 || resultFlag == 3) {
                    final String failmsg = intent.getStringExtra("FAILMSG");
                    final int failcode = intent.getIntExtra("FAILCODE", 0);
                    if (failcode == 1285) {
                        Toast.makeText(AccountFragment.this.mContext, "系统繁忙请稍候在试", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1296) {
                        Toast.makeText(AccountFragment.this.mContext, "帐号已存在", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1297) {
                        Toast.makeText(AccountFragment.this.mContext, "没有该用户", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1289) {
                        Toast.makeText(AccountFragment.this.mContext, "该微信已绑定其他帐号", Toast.LENGTH_SHORT).show();
                    } else if (failcode == 1298) {
                        Toast.makeText(AccountFragment.this.mContext, "已存在微信绑定关系，请解绑再关联", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AccountFragment.this.mContext, TextUtils.isEmpty(failmsg) ? "绑定失败，请重新扫码~" : failmsg, Toast.LENGTH_SHORT).show();
                    }
                    initWechatCode();
                }
                return;
            }
            // The timeout is removed before anything else so its failure toast cannot follow a
            // real reply. On success the call counter is reset, local user info is cleared, and a
            // fresh visitor login starts. refreshCurrentType then reads the cleared Service state.
            if (action.equals("RECEIVE_LOGON_SYSTEM")) {
                //退出登录
                int resultFlag = intent.getIntExtra("RESULT", 2);
                mHandler.removeMessages(MSG_LOGON_TIMEOUT);
                closeProDialog();
                if (resultFlag == 1) {
                    ApiRequests.visitCallcount = 0;
                    Utils.clearUserInfo();
                    LogUtil.e("XBLYY_BASE", "startVisitLogin--->1");
                    ApiRequests.startVisitLogin(false);
                    refreshCurrentType();
                    switchLoginPanel();

                } else if (resultFlag == 2 || resultFlag == 3) {
                    final String failmsg = intent.getStringExtra("FAILMSG");
                    final int failcode = intent.getIntExtra("FAILCODE", 0);
                    if (failcode == 1301) {
                        Toast.makeText(AccountFragment.this.mContext, "退出登录失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AccountFragment.this.mContext, TextUtils.isEmpty(failmsg) ? "退出登录失败" : failmsg, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            } else if (action.equals(AppConst.RECEIVE_REFRESH_ACCOUNT)) {
                refreshCurrentType();
                switchLoginPanel();

                tv_current_des.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkMemberInfo();
                    }
                }, 3000);
            } else if (action.equals(AppConst.RECEIVE_UER_PAY_SUCCES_REFRESH_ACCOUNT)) {
                tv_current_des.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            checkMemberInfo();
                        } catch (Exception ignored) {
                            LogUtil.e("getMemberInfo", "error" + ignored.getMessage());
                        }

                    }
                }, 500);
            }
        }
    };

    /**
     * Countdown for the code button. onTick shows whole seconds left using integer division, so
     * 119,400 ms shows 119. onFinish re-enables the button with its retry text, accent color and
     * normal background.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_verify_button.setTextColor(Color.parseColor("#9263ff"));
            tv_verify_button.setText("重新获取");
            tv_verify_button.setEnabled(true);
            tv_verify_button.setBackgroundResource(R.drawable.common_dialog_valicode_selecter);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_verify_button.setText(millisUntilFinished / 1000 + "s后重新发送");
        }
    }

    private void takePhoto() {

    }

    /**
     * Builds the date picker. Each of the three list values is passed minus one to the builder's
     * select setters, and the maximum is set to today's year, month and day from DateUtil.
     */
    private void showDateDialog(List<Integer> dates) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(mContext);
        //设置日期选择监听
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] date) {
                // Pads month and day to two digits: month 3 and day 7 become 03 and 07. Values
                // above 9 are used unchanged. The display form keeps them unpadded.
                String getBirthday = date[0] + "-" + ((date[1] > 9 ? date[1] : ("0" + date[1])) + "-" + (date[2] > 9 ? date[2] : ("0" + date[2])));
                birthday = getBirthday;
                birthdayZH = date[0] + "年" + date[1] + "月" + date[2] + "日";
                if (!TextUtils.isEmpty(birthday)) {
                    // Writes to the application only when the chosen date differs from the stored
                    // one, ignoring case.
                    if (!birthday.equalsIgnoreCase(Service.birthday)) {
                        mBaseApplication.setBirthday(birthday);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        })
                //设置默认选中的年月日
                .setSelectYear(dates.get(0) - 1).setSelectMonth(dates.get(1) - 1).setSelectDay(dates.get(2) - 1);
        //设置最大日期为今天
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(2));

        dateDialog = builder.create();
        dateDialog.show();
    }

    private void refreshSex(int sex) {
        this.gender = sex;
    }

    private void saveSexinfo() {
        if (gender != Service.gender) {
            mBaseApplication.setGender(gender);
        }
    }


    /**
     * The checks run in order, and the first failure fixes the message because each later check
     * requires ret to still be true. The code must be 4 to 16 characters long: 123 fails with the
     * too-short message, and 17 characters fail with the too-long one. On failure it shows a toast
     * and closes any progress dialog.
     */
    private boolean verifyUser(final String mobil, final String pwd) {
        boolean ret = true;
        String show = "";
        if (ret && TextUtils.isEmpty(mobil)) {
            show = "用户名不能为空";
            ret = false;
        }
        if (ret && TextUtils.isEmpty(pwd)) {
            show = "验证码" + "不能为空";
            ret = false;
        }
        if (ret && Utils.isContainsChinese(mobil)) {
            show = "用户名不能包含中文字符";
            ret = false;
        }
        if (ret && Utils.isContainsChinese(pwd)) {
            show = "验证码" + "不能包含中文字符";
            ret = false;
        }
        if (ret && (pwd.length() < 4 || pwd.length() > 16)) {
            if (pwd.length() < 4) {
                show = "验证码" + "长度不能少于四位";
            } else {
                show = "验证码" + "长度不能超过十六位";
            }
            ret = false;
        }
        if (!ret) {
            Toast.makeText(mContext, show, Toast.LENGTH_SHORT).show();
            closeProDialog();
        }
        return ret;
    }

    /**
     * The checkbox state lives in the view tag: null means unchecked and 1 means checked.
     * switchLoginPanel resets it to null every time the panel changes.
     */
    private boolean checkReadPrivacy() {
        if (view_read_privacy.getTag() == null) {
            Toast.makeText(mContext, "请阅读并同意隐私政策等协议", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Behavior depends on the state. A visitor tap opens the phone panel. In the phone
            // panel the tap validates the input and sends the request. From the scan panel or the
            // account-link-only state it switches to the phone panel. In states where the button
            // is selected, only the badge check is skipped.
            case R.id.iv_mobile_login: {
                if (!iv_mobile_login.isSelected()) {
                    checkVipShow(true);
                }
                //显示手机输入界面 或 直接调用登录服务
                if (currentType == TYPE_VISITOR) {
                    currentType = TYPE_MOBILE_LOGIN;
                    switchLoginPanel();
                } else if (currentType == TYPE_MOBILE_LOGIN) {
                    //直接调用接口：
                    hideInputboard();
                    // Leading and trailing whitespace is trimmed, then inner spaces are removed,
                    // so a number typed in spaced groups is sent as digits only.
                    String mobil = et_mobile_text.getText().toString().trim();
                    if (!TextUtils.isEmpty(mobil)) {
                        mobil = mobil.replace(" ", "");
                    }
                    String pwd = et_pwd_text.getText().toString().trim();
                    if (!TextUtils.isEmpty(pwd)) {
                        pwd = pwd.replace(" ", "");
                    }
                    if (verifyUser(mobil, pwd)) {
                        if (checkReadPrivacy()) {
                            // A zero from CheckNet means no network: the settings dialog is shown
                            // and no request is sent.
                            if (CheckNet.checkNet(mContext) == 0) {
                                Common.getInstance().showNetSettingDialog(mContext, R.string.show_Net);
                                return;
                            }
                            // An already logged-in user binds the phone to the current uid; anyone
                            // else logs in with the code. The dialog titles follow the same
                            // choice.
                            final String dialogTitle = Service.login ? "绑定中.." : "登录中..";
                            final String dialogSubTitle = Service.login ? "验证并绑定中..请稍候...." : "验证并登录中..请稍候....";
                            if (Service.login) {
                                ApiRequests.startMobileBind(String.valueOf(Service.uid), mobil, pwd);
                            } else {
                                ApiRequests.startCodeLogin(mContext, mobil, pwd);
                            }
                            proDialog = ProgressDialog.show(mContext, dialogTitle, dialogSubTitle, true, true);
                            proDialog.show();
                            Utils.hideDialogNavigation(proDialog);
                            if (currentStartType == 1) {
                                Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "sjloginclick");
                            }
                        }
                    }
                } else if (currentType == TYPE_SCAN_LOGIN) {
                    //返回登录界面选择:
                    currentType = TYPE_MOBILE_LOGIN;
                    switchLoginPanel();
                } else if (currentType == TYPE_ONLYWECHAT_LOGINED) {
                    //返回绑定登录界面选择:
                    currentType = TYPE_MOBILE_LOGIN;
                    switchLoginPanel();
                }
                break;
            }
            case R.id.iv_wechat_login: {
                // This login starts only from the visitor or phone-only states; taps in every
                // other state are ignored.
                if (currentType == TYPE_VISITOR || currentType == TYPE_ONLYMOBILE_LOGINED) {
                    LoginHelper.startWeixinLogin(mContext);
                    Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxloginclick");
                }
                break;
            }
            // Always switches to the scan panel. switchLoginPanel then calls initWechatCode, so
            // each tap loads a fresh QR code.
            case R.id.iv_scancode_login: {
                currentType = TYPE_SCAN_LOGIN;
                switchLoginPanel();

                if (currentStartType == 1) {
                    Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxscanlogin");
                }

                checkVipShow(true);

                break;
            }
            case R.id.view_clear_button:
                et_mobile_text.setText("");
                et_mobile_text.requestFocus();
                break;
            case R.id.view_clear_button2:
                et_pwd_text.setText("");
                et_pwd_text.requestFocus();
                break;
            // Toggles the tag and the drawable together, so checkReadPrivacy sees the state the
            // user sees.
            case R.id.view_read_privacy:
                view_read_privacy.setBackgroundResource(view_read_privacy.getTag() == null ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                view_read_privacy.setTag(view_read_privacy.getTag() == null ? 1 : null);
                break;
            case R.id.iv_logout_button: {
                // The logout request is sent only from the confirm button, together with the 10
                // second timeout message. The logout analytics event below fires as soon as the
                // dialog is shown, before any choice.
                DialogFactory.showSimplePromptDialog(getActivity(), new DialogAdapter() {

                    @Override
                    public void onRightClick() {
                        //退出登录
                        proDialog = ProgressDialog.show(mContext, "退出登录中..", "退出登录中..请稍候....", true, true);
                        proDialog.show();
                        Utils.hideDialogNavigation(proDialog);
                        mHandler.sendEmptyMessageDelayed(MSG_LOGON_TIMEOUT, 10000L);

                        ApiRequests.startLogon();

                    }
                }
                        .putParameter("leftCommand", "取消")
                        .putParameter("rightCommand", "继续退出")
                        .putParameter("closeEnabled", true)
                        .putParameter("isLandscape", true)
                        .putParameter("prompt", "退出后将无法再记录孩子的学习进度，您确定要退出吗?"));

                Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "logout");
                break;
            }
            // Shows an information popup only; all three popup callbacks are empty.
            case R.id.tv_unreceive_code: {
                //没有接收到短信：
                CommonPopupwin.newInstance(getActivity()).setTouchOutsideEnabled(false).setOperateListener(new CommonPopupwin.OnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).asUnreceiveSmscodeDialog().hideLeftButton().setRightBtnText("确定").show();

                break;
            }
            case R.id.tv_verify_button: {
                //获取验证码：
                hideInputboard();
                // After spaces are removed the number must be numeric and 10 to 20 characters
                // long. For example, 123 4567 8901 becomes 11 digits and passes, while 12345 fails
                // and shows the popup.
                String mobil = et_mobile_text.getText().toString();
                if (!TextUtils.isEmpty(mobil)) {
                    mobil = mobil.replace(" ", "");
                }
                if (!Utils.isNumeric(mobil) || mobil.length() > 20 || mobil.length() < 10) {
                    CommonPopupwin.newInstance(getActivity()).setTouchOutsideEnabled(false).setOperateListener(new CommonPopupwin.OnClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).setDialogContent("请先输入正确的手机号").hideLeftButton().setRightBtnText("确定").show();
                    return;
                }
                proDialog = ProgressDialog.show(mContext, "获取中..", "获取中..请稍候....", true, true);
                proDialog.show();
                Utils.hideDialogNavigation(proDialog);
                ApiRequests.startReqLogincode(mobil);
                if (currentStartType == 1) {
                    Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "getcodeclick");
                }
                break;
            }
            case R.id.iv_outlaw_button: {

                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_SHOW_OUTLAW));
                break;
            }

            // The login result string is forwarded to the server through startBaiDuLogin. The VIP
            // toast is posted with runOnUiThread, so it runs on the UI thread whichever thread
            // calls VipResult.
            case R.id.iv_xiaodu_login: {
                XiaoDuService.checkInit();
                XiaoDuService.login(new XiaoDuCallBackInfo() {
                    @Override
                    public void LoginResult(String vipinfo) {
                        //将信息发送给服务器
                        ApiRequests.startBaiDuLogin(mContext, vipinfo);
                    }

                    @Override
                    public void VipResult(String vipinfo) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(), "vipinfo " + vipinfo, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;
            }
            // Opens the membership web page through the static activity starter, passing 0.
            case R.id.iv_qkt_huiyuan: {
                LogUtil.e("accountFragment", "开通会员");
                WebViewActivity.start(Norvomex.instance, 0);
                break;
            }

        }

    }

    /**
     * In the phone or scan entry panels it goes back to the state derived from Service and returns
     * false. Every other state returns true without changing anything.
     */
    public boolean onBackPressed() {
        boolean intercept = false;
        switch (currentType) {
            case TYPE_SCAN_LOGIN:
            case TYPE_MOBILE_LOGIN:
                refreshCurrentType();
                switchLoginPanel();
                break;
            default:
                intercept = true;
                break;
        }
        return intercept;
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added before padding. Month and day are zero-padded to
     * two digits in birthday and left unpadded in birthdayZH.
     */
    private void setTodayAsBirth() {
        final Calendar c = Calendar.getInstance();
        birthday = c
                .get(Calendar.YEAR)
                + "-"
                + String.format("%02d", c
                .get(Calendar.MONTH) + 1)
                + "-"
                + String.format("%02d", c
                .get(Calendar.DAY_OF_MONTH));
        birthdayZH = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
                + c.get(Calendar.DAY_OF_MONTH) + "日";
    }

    private void getData() {
    }

    //初始化宝宝信息
    private void initBaoBaoinfo() {
        try {
            initBabyhead();
            initBaseinfo();
        } catch (Exception ignored) {
        }
    }

    private void initBabyhead() {
    }

    /**
     * An empty date or the default 1970-01-01 counts as unset: birthdayZH first gets the prompt
     * text, then setTodayAsBirth replaces both fields with today's date. A stored value that does
     * not split into exactly three parts is also replaced by today.
     */
    private void initBaseinfo() {
        refreshSex(Service.gender);
        birthday = Service.birthday;
        if (TextUtils.isEmpty(birthday)
                || birthday.equals("1970-01-01")) {
            birthdayZH = "请设置宝宝生日";
            setTodayAsBirth();
        } else {
            String[] ds = birthday.split("\\-");
            if (ds == null || ds.length != 3) {
                setTodayAsBirth();
            } else {
                // Unparseable parts fall back to 2017, 1 and 1. The modulo keeps month within 0 to
                // 12 and day within 0 to 31, so a month part of 14 shows as 1 and a day part of 08
                // shows as 8.
                birthdayZH =
                        Utils.strTryInt(ds[0], 2017)
                                + "年"
                                + (Utils.strTryInt(
                                ds[1], 1) % 13)
                                + "月"
                                + (Utils.strTryInt(
                                ds[2], 1) % 32)
                                + "日";
            }
        }
        babyname = Service.babyName;

    }

    /**
     * Dismisses only a dialog that is showing, but always drops the reference, so later calls do
     * nothing until another dialog is created.
     */
    private void closeProDialog() {
        if (proDialog != null && proDialog.isShowing())
            proDialog.dismiss();
        proDialog = null;
    }


    private void clearUserPassword(boolean clearPhone, boolean clearPass) {
        if (clearPhone) {
            et_mobile_text.setText("");
        }
        if (clearPass) {
            et_pwd_text.setText("");
        }
    }

    /**
     * Span that forwards clicks to the wrapped listener and draws its text in a fixed link color,
     * with no underline or shadow.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }


        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);//去掉下划线
            tp.clearShadowLayer();
            tp.setColor(Color.parseColor("#0085a6"));
        }
    }

    /**
     * Common success path for the non-phone logins: toast, close the dialog, rebuild the panel
     * from Service, then request membership.
     */
    private void sdkLoginCG() {
        Utils.setToast(AccountFragment.this.mContext, "登录成功", R.drawable.ic_gou);
        closeProDialog();
        refreshCurrentType();
        switchLoginPanel();

        checkMemberInfo();

    }


    /**
     * Returns early when the fragment has no activity. The JSON reply is parsed with Gson, and a
     * missing root or info object stops quietly. A vip value of 1 marks the user as a member, and
     * the result goes to checkVipShowNow. Error replies are ignored.
     */
    private void checkMemberInfo() {

        if (getActivity() == null) return;
        ApiRequests.getMemberInfo(getActivity(), new ApiRequests.OnCallBack() {
            @Override
            public void onCallBack(String result) {
                LogUtil.e("getMemberInfo ", "json " + result);
                MemberInfo memberInfo = new Gson().fromJson(result, MemberInfo.class);
                if (memberInfo == null) return;
                MemberInfo.InfoBean info = memberInfo.getInfo();
                if (info == null) return;
                int vip = info.getVip();
                isVipCallBack = vip == 1;
                checkVipShowNow(isVipCallBack);
            }

            @Override
            public void onCallBackError(String error) {

            }
        });

    }


    /**
     * Not logged in gives the visitor state. Logged in with both phone and unionid gives the both
     * state, and with phone only the phone state. Any other logged-in case, including one with
     * neither field set, gives the account-link-only state.
     */
    private void refreshCurrentType() {
        currentType = TYPE_VISITOR;
        if (Service.login) {
            if (!TextUtils.isEmpty(Service.phone) && !TextUtils.isEmpty(Service.unionid)) {
                currentType = TYPE_BOTH_LOGINED;
            } else if (!TextUtils.isEmpty(Service.phone)) {
                currentType = TYPE_ONLYMOBILE_LOGINED;
            } else {
                currentType = TYPE_ONLYWECHAT_LOGINED;
            }
        }

    }

    /**
     * Shows every view in the first array and sets every view in the second to GONE. A view listed
     * in neither keeps its current visibility.
     */
    private void setViewVisibility(View[] vs, View[] hs) {
        for (View v : vs) {
            v.setVisibility(View.VISIBLE);
        }
        for (View v : hs) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Animates the bar from currentProgress to the target, capped at 100, over 300 ms with
     * deceleration. When it ends it records the reached value. A target of 100 or more hides the
     * bar and cancels the count-down. Otherwise it clears the running flag and, if a higher target
     * was queued meanwhile, chains to it: running to 40 with 70 queued animates 40 to 70 next,
     * while a queued 30 is dropped. Nothing runs below API 11.
     */
    private synchronized void startProgressAnimation(final int newProgress) {
        isAnimStart = true;
        nextwishProgress = -1;
        if (Build.VERSION.SDK_INT >= 11) {
            final ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting, "progress", currentProgress, newProgress < 100 ? newProgress : 100);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    if (currentProgress < newProgress) {
                        currentProgress = newProgress;
                    }
                    if (newProgress >= 100) {
                        pb_waiting.setVisibility(View.GONE);
                        mHandler.removeMessages(MSG_COUNT_DOWN);
                    } else {
                        // The lock is the class object, the same one refreshWebviewProgress uses
                        // when it queues a target, so queuing and reading the target do not
                        // interleave.
                        synchronized (AccountFragment.class) {
                            isAnimStart = false;
                            if (newProgress < nextwishProgress) {
                                LogUtil.i("XBLYY_PAY", "self call--->startProgressAnimation:" + nextwishProgress + ",currentProgress:" + currentProgress);
                                if (!isAnimStart) {
                                    startProgressAnimation(nextwishProgress);
                                }
                            }
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Starts an animation when none is running and otherwise only queues the target, so a later
     * call replaces an earlier queued one. On API 10 and below the value is set directly without
     * animation.
     */
    private void refreshWebviewProgress(final int newProgress) {
        if (Build.VERSION.SDK_INT > 10) {
            if (!isAnimStart) {
                startProgressAnimation(newProgress);
            } else {
                synchronized (AccountFragment.class) {
                    nextwishProgress = newProgress;
                }
            }
        } else {//兼容2.3，不是动画播放
            pb_waiting.setProgress(newProgress);
        }
    }

    /**
     * Acts only on URLs that contain the QR page address followed by ?code=. It takes the text
     * after the last question mark, splits it on ampersands, then on equals signs. For a query
     * code=abc&state=1, code_from_server becomes abc. Every non-empty code pair found triggers a
     * request and a progress dialog. A logged-in user binds with the code; otherwise user info is
     * fetched with it.
     */
    private void interceptUrlRequest(boolean isAsync, String actionUrl) {
        if (TextUtils.isEmpty(actionUrl)) {
            return;
        }
        if (actionUrl.indexOf(URL_WECHAT_CODE + "?code=") > -1) {
            String params = actionUrl.substring(actionUrl.lastIndexOf("?") + 1);
            code_from_server = "";
            if (!TextUtils.isEmpty(params)) {
                String[] eachParams = params.split("&");
                if (eachParams != null && eachParams.length > 0) {
                    for (int i = 0; i < eachParams.length; i++) {
                        String[] eachP = eachParams[i].split("=");
                        if (eachP != null && eachP.length >= 2) {
                            if ("code".equalsIgnoreCase(eachP[0])) {
                                code_from_server = eachP[1];
                                if (!TextUtils.isEmpty(code_from_server)) {
                                    if (Service.login) {
                                        //scan for binding
                                        ApiRequests.startWxscanBind(mContext, code_from_server);
                                    } else {
                                        //scan for login
                                        if (getActivity() != null) {
                                            ApiRequests.getuinfoBycode(getActivity(), code_from_server);
                                        }
                                    }

                                    if (getActivity() != null) {
                                        proDialog = ProgressDialog.show(getActivity(), Service.login ? "绑定中.." : "登录中..", Service.login ? "绑定中..请稍候...." : "登录中..请稍候....", true, true);
                                        proDialog.show();
                                        Utils.hideDialogNavigation(proDialog);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Real progress callbacks replace the simulated ticks from the second callback on. The bar is
     * only ever animated upward and only while it is visible, after currentProgress has caught up
     * with the bar's actual value.
     */
    private void setWebClient() {
        wv_wechat_scan.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                progressChangeTick++;
                if (progressChangeTick > 1) {
                    mHandler.removeMessages(MSG_REFRESH_PROGRESS);//开始真实进度变更，去除假进度
                }
                if (pb_waiting.getVisibility() == View.VISIBLE) {
                    int uiProgress = pb_waiting.getProgress();
                    if (currentProgress < uiProgress) {
                        currentProgress = uiProgress;
                    }
                    LogUtil.i("XBLYY_LOGIN", "onProgressChanged --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                    if (currentProgress < newProgress) {
                        refreshWebviewProgress(newProgress);
                    }
                }
            }
        });
        wv_wechat_scan.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBLYY_LOGIN", "shouldOverrideUrlLoading --->" + url);

                // Returns true for every URL, so the WebView never follows a link itself. Only
                // http, https and file URLs are checked for a code.
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                    interceptUrlRequest(false, url);
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslerror) {
                // Cancels the load on any certificate error, so the page does not load and the
                // timeout check later decides whether to show the offline page.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.i("XBLYY_LOGIN", "onPageStarted --->" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.i("XBLYY_LOGIN", "onLoadResource --->" + url);
                // Every resource request is also checked, so a code that appears only in a
                // sub-resource URL is still picked up.
                interceptUrlRequest(true, url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Removing the count-down here means that after a finished page the bar is hidden
                // only by an animation that reaches 100.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mHandler.removeMessages(MSG_COUNT_DOWN);
                if (isnetAbnormal) {
                    wv_wechat_scan.loadUrl("javascript:hideHeader()");
                }
            }

            @Override
            public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
                LogUtil.i("XBLYY_LOGIN", "onReceivedError--->" + errorCode + ",progress:" + view.getProgress() + ",description:" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error before 16 percent progress counts as no network and loads the offline
                // page; a later error keeps the partly loaded page.
                if (view.getProgress() < 16) {
                    isnetAbnormal = true;
                    view.loadUrl("file:///android_asset/nonetwork.html");
                }
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }
        });
    }

    /**
     * The view tag doubles as a one-time flag, so the shared WebView setup and the clients are
     * applied once per WebView. The initial scale is 30 percent.
     */
    private void setupWebview() {
        if (wv_wechat_scan != null && wv_wechat_scan.getTag() == null) {
            //scan login
            wv_wechat_scan.setTag(1);

            Utils.setupWebView(getActivity(), wv_wechat_scan);
            wv_wechat_scan.getSettings();

            //初始缩放设置
            wv_wechat_scan.setInitialScale(30);
            setWebClient();
        }
    }


    /**
     * Resets all progress state before a new load, starts the simulated ticks after 300 ms, and
     * schedules the hide for either 15 or 20 seconds, picked at random.
     */
    private void setCountDown() {
        isAnimStart = false;
        currentProgress = 0;
        nextwishProgress = -1;
        progressChangeTick = 0;
        pb_waiting.setProgress(0);
        pb_waiting.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);

        int rts = new Random().nextBoolean() ? 15 : 20;
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, rts * 1000);
    }

    /**
     * An empty network type counts as offline: it marks the page as abnormal and returns without
     * posting.
     */
    private void initWechatCode() {
        if (TextUtils.isEmpty(CheckNet.GetNetworkType(getActivity()))) {
            //显示无网络提示界面
            isnetAbnormal = true;
            if (isJsRefresh) {
                Toast.makeText(getActivity(), "当前无网络,请检查网络设置!", Toast.LENGTH_LONG).show();
                isJsRefresh = false;
            } else {
                wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
            }
            return;
        }

        isJsRefresh = false;
        isnetAbnormal = false;
        String currentUrl = URL_WECHAT_CODE;
        // The form body joins uid, udid, deviceid, device=1, havesim, havewx and version with
        // ampersands, and the values are appended as they are, without URL encoding.
        StringBuilder post = new StringBuilder();
        post.append("uid=");
        post.append(String.valueOf(Service.uid));
        post.append("&");

        post.append("udid=");
        post.append(Utils.getAndroidId(getActivity()));
        post.append("&");

        post.append("deviceid=");
        post.append(Utils.getDeviceId(getActivity()));
        post.append("&");

        post.append("device=");
        post.append(1);
        post.append("&");

        post.append("havesim=");
        final boolean hasSim = Utils.hasSimCard(getActivity());
        post.append(hasSim ? "1" : "0");
        post.append("&");

        post.append("havewx=");
        final boolean hasWechat = Utils.isWeixinInstalled();
        post.append(hasWechat ? "1" : "0");
        post.append("&");

        post.append("version=");
        post.append(Utils.getAppVersionName(getActivity()));

        LogUtil.i("XBLYY_LOGIN", "url:" + currentUrl + ",postData:" + post.toString());
        // The progress state is reset before postUrl, so callbacks from the new load are never
        // counted against the previous one. The 15 second check is queued after the POST starts.
        setCountDown();

        wv_wechat_scan.postUrl(currentUrl, EncodingUtils.getBytes(post.toString(), "BASE64"));
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000L);
    }

    /**
     * Throws IllegalArgumentException for null data or a null or empty charset name. An
     * unsupported charset falls back to the platform default encoding.
     */
    public static byte[] getBytes(final String data, final String charset) {
        if (data == null) {
            throw new IllegalArgumentException("data may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    /**
     * Every panel change first unchecks the privacy box, shows the study number only when uid is
     * not 0, clears both input fields and hides the keyboard. It then applies the visibility lists
     * for currentType. Left margins are scaled by AppConst.X_DENSITY, so 30 at a density of 1.5
     * becomes 45 pixels.
     */
    private void switchLoginPanel() {
        view_read_privacy.setBackgroundResource(R.drawable.ic_unchecked);
        view_read_privacy.setTag(null);

        tv_studyno_text.setVisibility(Service.uid == 0 ? View.GONE : View.VISIBLE);
        String stdno = "伴伴号: " + Service.uid;
        tv_studyno_text.setText(stdno);
        et_mobile_text.setText("");
        et_pwd_text.setText("");
        hideInputboard();
        switch (currentType) {
            // Visitor: the three login choices are shown, badges and input rows are hidden, and
            // the phone button goes back to its unselected image, placed right of the scan button.
            case TYPE_VISITOR: {
                checkVipShow(true);
                setViewVisibility(
                        new View[]{rl_login_type, tv_login_notice, iv_mobile_login, iv_wechat_login, iv_scancode_login},
                        new View[]{pb_waiting, rl_webview_bg, rl_mobile_bg, tv_verify_button, rl_pwd_bg, iv_logout_button, iv_outlaw_button, view_mobile_logo, tv_mobile_text, view_wechat_logo, tv_wechat_text, tv_unreceive_code, view_read_privacy, tv_read_privacy, iv_wkt_huiyuan, iv_yjhy_huiyuan, iv_qkt_huiyuan}
                );
                tv_login_type.setText("当前登录方式: 游客");
                iv_mobile_login.setBackgroundResource(R.drawable.picture_mobile_login);
                iv_mobile_login.setSelected(false);

                iv_wechat_login.setBackgroundResource(R.drawable.picture_wechat_login);
                iv_scancode_login.setBackgroundResource(R.drawable.picture_scancode_login);
                RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) (iv_mobile_login.getLayoutParams());
                if (rllp != null) {
                    // removeRule exists only from API 17, so older devices keep whatever rule the
                    // layout file set.
                    if (Build.VERSION.SDK_INT >= 17) {
                        rllp.removeRule(RelativeLayout.RIGHT_OF);
                        rllp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_scancode_login);
                    }
                    rllp.leftMargin = (int) (30 * AppConst.X_DENSITY);
                }
                break;
            }
            // Phone panel: input rows and the privacy agreement are shown. On first entry only, it
            // attaches the IME, code-button and text listeners and a root touch listener that
            // hides the keyboard. The touch listener returns false, so touches still reach the
            // views.
            case TYPE_MOBILE_LOGIN: {
                setViewVisibility(
                        new View[]{rl_mobile_bg, tv_verify_button, rl_pwd_bg, iv_mobile_login, tv_unreceive_code, view_read_privacy, tv_read_privacy},
                        new View[]{pb_waiting, rl_webview_bg, rl_login_type, tv_login_notice, iv_wechat_login, iv_logout_button, iv_outlaw_button, iv_scancode_login, view_mobile_logo, tv_mobile_text, view_wechat_logo, tv_wechat_text}
                );

                if (!initMobileLoginUi) {
                    initMobileLoginUi = true;
                    //监听软键盘
                    et_mobile_text.setOnEditorActionListener(this);
                    et_pwd_text.setOnEditorActionListener(this);
                    tv_verify_button.setOnClickListener(this);//获取验证码
                    tv_unreceive_code.setOnClickListener(this);//未收到验证码
                    setupTextWatcher();
                    mRootView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard();
                            return false;
                        }
                    });
                }


                RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) (iv_mobile_login.getLayoutParams());
                if (rllp != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        rllp.removeRule(RelativeLayout.RIGHT_OF);
                    }
                    rllp.leftMargin = (int) (140 * AppConst.X_DENSITY);
                }
                break;
            }
            // Scan panel: only the WebView area and progress bar stay visible. The WebView is
            // configured once, but a new QR code is loaded on every entry.
            case TYPE_SCAN_LOGIN: {
                setViewVisibility(
                        new View[]{pb_waiting, rl_webview_bg},
                        new View[]{rl_mobile_bg, tv_verify_button, rl_pwd_bg, iv_logout_button, iv_outlaw_button, tv_unreceive_code, rl_login_type, tv_login_notice, iv_mobile_login, iv_wechat_login, iv_scancode_login, view_read_privacy, tv_read_privacy}
                );
                if (!initScanLoginUi) {
                    initScanLoginUi = true;
                    setupWebview();
                }
                initWechatCode();
                break;
            }
            // Phone-only login: the phone is shown as bound, the account-link and scan buttons
            // offer binding, and the stored phone number is displayed when present.
            case TYPE_ONLYMOBILE_LOGINED: {
                checkVipShow(false);
                setViewVisibility(
                        new View[]{rl_login_type, view_mobile_logo, tv_mobile_text, tv_login_notice, iv_mobile_login, iv_wechat_login, iv_scancode_login, iv_logout_button, iv_outlaw_button},
                        new View[]{pb_waiting, rl_webview_bg, rl_mobile_bg, tv_verify_button, rl_pwd_bg, view_wechat_logo, tv_wechat_text, tv_unreceive_code, view_read_privacy, tv_read_privacy}
                );
                tv_login_type.setText("当前登录方式: ");
                iv_mobile_login.setBackgroundResource(R.drawable.picture_mobile_binded);
                iv_mobile_login.setSelected(true);
                iv_wechat_login.setBackgroundResource(R.drawable.picture_wechat_bind);
                iv_scancode_login.setBackgroundResource(R.drawable.picture_scan_bind);
                if (!TextUtils.isEmpty(Service.phone)) {
                    tv_mobile_text.setText(Service.phone);
                }
                RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) (iv_mobile_login.getLayoutParams());
                if (rllp != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        rllp.removeRule(RelativeLayout.RIGHT_OF);
                        rllp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_scancode_login);
                    }
                    rllp.leftMargin = (int) (30 * AppConst.X_DENSITY);
                }
                break;
            }
            // Account-link-only login: the scan button is hidden, and the phone button,
            // unselected, offers binding and is placed right of the account-link button.
            case TYPE_ONLYWECHAT_LOGINED: {
                checkVipShow(false);
                setViewVisibility(
                        new View[]{rl_login_type, view_wechat_logo, tv_wechat_text, tv_login_notice, iv_mobile_login, iv_wechat_login, iv_logout_button, iv_outlaw_button},
                        new View[]{pb_waiting, rl_webview_bg, rl_mobile_bg, tv_verify_button, rl_pwd_bg, view_mobile_logo, tv_mobile_text, iv_scancode_login, tv_unreceive_code, view_read_privacy, tv_read_privacy}
                );
                tv_login_type.setText("当前登录方式: ");
                iv_mobile_login.setBackgroundResource(R.drawable.picture_mobile_bind);
                iv_mobile_login.setSelected(false);
                iv_wechat_login.setBackgroundResource(R.drawable.picture_wechat_binded);
                if (!TextUtils.isEmpty(Utils.getBangdingWeixin())) {
                    tv_wechat_text.setText(Utils.getBangdingWeixin());
                }
                RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) (iv_mobile_login.getLayoutParams());
                if (rllp != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        rllp.removeRule(RelativeLayout.RIGHT_OF);
                    }
                    rllp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_wechat_login);
                    rllp.leftMargin = (int) (30 * AppConst.X_DENSITY);
                }
                break;
            }

            // Both bound: both identities are shown with their stored texts, and the scan button
            // is hidden.
            case TYPE_BOTH_LOGINED:
                checkVipShow(false);
                setViewVisibility(
                        new View[]{rl_login_type, view_mobile_logo, tv_mobile_text, view_wechat_logo, tv_wechat_text, tv_login_notice, iv_mobile_login, iv_wechat_login, iv_logout_button, iv_outlaw_button},
                        new View[]{pb_waiting, rl_webview_bg, rl_mobile_bg, tv_verify_button, iv_scancode_login, rl_pwd_bg, tv_unreceive_code, view_read_privacy, tv_read_privacy}
                );
                tv_login_type.setText("当前登录方式: ");
                iv_mobile_login.setBackgroundResource(R.drawable.picture_mobile_binded);
                iv_mobile_login.setSelected(true);
                iv_wechat_login.setBackgroundResource(R.drawable.picture_wechat_binded);
                if (!TextUtils.isEmpty(Service.phone)) {
                    tv_mobile_text.setText(Service.phone);
                }
                if (!TextUtils.isEmpty(Utils.getBangdingWeixin())) {
                    tv_wechat_text.setText(Utils.getBangdingWeixin());
                }
                RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) (iv_mobile_login.getLayoutParams());
                if (rllp != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        rllp.removeRule(RelativeLayout.RIGHT_OF);
                        rllp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_wechat_login);
                    }
                    rllp.leftMargin = (int) (30 * AppConst.X_DENSITY);
                }
                break;
        }
    }

    /**
     * A true argument hides every membership view. Otherwise the global VIP state picks between
     * the member badge and the two non-member views. Exceptions are logged and leave earlier
     * visibility in place.
     */
    public void checkVipShow(boolean isVistor) {
        try {
            if (isVistor) {
                tv_current_des.setVisibility(View.GONE);
                iv_yjhy_huiyuan.setVisibility(View.GONE);
                iv_wkt_huiyuan.setVisibility(View.GONE);
                iv_qkt_huiyuan.setVisibility(View.GONE);
                return;
            }
            boolean vipState = Norvomex.getVipState();
            if (vipState) {
                tv_current_des.setVisibility(View.VISIBLE);//当前您的身份:
                iv_yjhy_huiyuan.setVisibility(View.VISIBLE);
                iv_wkt_huiyuan.setVisibility(View.GONE);
                iv_qkt_huiyuan.setVisibility(View.GONE);
            } else {
                tv_current_des.setVisibility(View.VISIBLE);//当前您的身份:
                iv_yjhy_huiyuan.setVisibility(View.GONE);
                iv_wkt_huiyuan.setVisibility(View.VISIBLE);
                iv_qkt_huiyuan.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
            LogUtil.e("checkVipShow", "error " + ignored.getMessage());
        }
    }

    /**
     * Decides visitor status by comparing the login-type label with the visitor text.
     * switchLoginPanel must therefore have set the label for the current state before the
     * member-info reply arrives.
     */
    public void checkVipShowNow(boolean vipState) {
        try {
            boolean vipStateNow = vipState;
            CharSequence currentLoginType = tv_login_type.getText();
            String visitText = "当前登录方式: 游客";
            if (currentLoginType.equals(visitText)) {
                tv_current_des.setVisibility(View.GONE);
                iv_yjhy_huiyuan.setVisibility(View.GONE);
                iv_wkt_huiyuan.setVisibility(View.GONE);
                iv_qkt_huiyuan.setVisibility(View.GONE);
                return;
            }
            if (vipStateNow) {
                tv_current_des.setVisibility(View.VISIBLE);//当前您的身份:
                iv_yjhy_huiyuan.setVisibility(View.VISIBLE);
                iv_wkt_huiyuan.setVisibility(View.GONE);
                iv_qkt_huiyuan.setVisibility(View.GONE);
            } else {
                tv_current_des.setVisibility(View.VISIBLE);//当前您的身份:
                iv_yjhy_huiyuan.setVisibility(View.GONE);
                iv_wkt_huiyuan.setVisibility(View.VISIBLE);
                iv_qkt_huiyuan.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
            LogUtil.e("checkVipShowNow", "error " + ignored.getMessage());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Loads a blank page, clears cache and history, removes child views, destroys the WebView and
     * drops the reference.
     */
    private void destroyWebview() {
        wv_wechat_scan.loadUrl("about:blank");

        if (wv_wechat_scan != null) {
            wv_wechat_scan.clearCache(true);
            wv_wechat_scan.clearHistory();
            wv_wechat_scan.removeAllViews();
            wv_wechat_scan.setVisibility(View.GONE);
            wv_wechat_scan.removeAllViews();
            wv_wechat_scan.destroy();

            wv_wechat_scan = null;
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down before the receiver is unregistered, so a broadcast arriving in
        // between could still reach handlers that use wv_wechat_scan.
        destroyWebview();
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
