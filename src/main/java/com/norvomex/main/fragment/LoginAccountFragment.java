/*
 * Drives a login screen whose content is chosen by currentType: a visitor panel, a phone number
 * plus SMS-code form, a scan-code page shown in a WebView, and panels for accounts already bound
 * by phone, by WeChat, or both. Clicks in onClick start requests through ApiRequests, LoginHelper
 * or XiaoDuService, show the shared proDialog and return at once. Results come back later as local
 * broadcasts, which broadcastReceiver turns into toasts, panel refreshes or finishing the host
 * activity. refreshCurrentType re-derives currentType from the account fields in Service, and
 * switchLoginPanel then shows the matching views, so the two are called as a pair whenever the
 * account may have changed. The scan page is reloaded by initWechatCode, which runs a simulated
 * progress bar and timeouts through mHandler messages, while every URL the WebView sees is checked
 * for a code parameter that starts a login or a binding.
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

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

/**
 * 登录页面
 */
public class LoginAccountFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {


    /**
     * Application singleton, read once when the fragment is constructed; saveSexinfo and the date
     * picker write gender and birthday through it.
     */
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    public static boolean clickable = true;

    /** 无账号状态，就是访客状态 */
    private static final int TYPE_VISITOR = 0;
    /** 仅手机已登录 */
    private static final int TYPE_ONLYMOBILE_LOGINED = 1;
    /** 仅微信已登录 */
    private static final int TYPE_ONLYWECHAT_LOGINED = 2;
    /** 就是手机和微信都绑定了 */
    private static final int TYPE_BOTH_LOGINED = 3;
    /** 手机面板 */
    private static final int TYPE_MOBILE_LOGIN = 4;
    /** 微信登录面板 */
    private static final int TYPE_WECHAT_LOGIN = 5;
    /** 扫码面板 */
    private static final int TYPE_SCAN_LOGIN = 6;
    /** 验证码面板 */
    private static final int TYPE_VALICODE_PANEL = 7;

    /** 扫码登录面板 */
    public static final String URL_WECHAT_CODE = "https://login.kidsapp.example/app/weixin/qrshow.view";


    /**
     * Message ids for mHandler. Each kind of pending timer has its own what value, so
     * removeMessages can cancel one kind without touching the others. MSG_LOGON_TIMEOUT is
     * declared further down and must stay distinct from these three.
     */
    private static final int MSG_CHECK_TIMEOUT = 1;
    private static final int MSG_REFRESH_PROGRESS = 2;
    private static final int MSG_COUNT_DOWN = 3;

    /**
     * Back on the scan or phone panel returns to the panel derived from the account state and
     * returns false. Every other type returns true, so the caller's default back handling decides
     * what happens on those panels.
     */
    public boolean onBackPressed() {
        boolean ret = true;
        switch(currentType) {
            case TYPE_SCAN_LOGIN:
                ret = false;
                refreshCurrentType();
                switchLoginPanel();
                break;
            case TYPE_MOBILE_LOGIN:
                ret = false;
                refreshCurrentType();
                switchLoginPanel();
                break;
            default:
                ret = true;
                break;
        }//end of switch ...
        return ret;
    };


    @Override
    protected int getLayoutName() {
        return R.layout.fragment_login_account;
    }


    /**
     * The panel switchLoginPanel renders, always one of the TYPE_ constants. The first four values
     * come from refreshCurrentType; the panel types are set directly by clicks, by init or by back
     * handling.
     */
    private int currentType = TYPE_VISITOR;
    /**
     * The view fields below are shown and hidden in groups by switchLoginPanel according to
     * currentType, and several click cases read their text.
     */
    ImageView iv_mobile_login;
    ImageView iv_wechat_login;
    ImageView iv_scancode_login;
    BackEditText et_mobile_text;
    BackEditText et_pwd_text;
    RelativeLayout rl_mobile_bg;
    RelativeLayout rl_pwd_bg;
    RelativeLayout rl_webview_bg;
    TextView tv_read_privacy;
    TextView tv_verify_button;
    TextView tv_unreceive_code;
    View view_read_privacy;
    View view_clear_button;
    View view_clear_button2;
    WebView wv_wechat_scan;
    ImageView iv_xiaodu_login;
    ProgressBar pb_waiting;

    /**
     * Looked up on first use by hideInputboard or hideKeyboard and reused after that.
     */
    private InputMethodManager inputMethodManager = null;

    @Override
    protected String getUiName() {
        return "p6";
    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    /**
     * One-time setup guards. switchLoginPanel can show the phone panel and the scan panel many
     * times, but their listeners and WebView clients must be attached only once.
     */
    private boolean initMobileLoginUi = false;
    private boolean initScanLoginUi = false;

    @Override
    protected void init() {
        // startType selects the first panel: 1 keeps the panel derived from the account state, 2
        // opens the scan page, and any other value opens the phone form. The same value later
        // picks the analytics labels that are sent.
        currentStartType = getArguments().getInt("startType");
        Utils.adaptationLayer(mRootView);
        iv_mobile_login.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
        iv_scancode_login.setOnClickListener(this);
        view_read_privacy.setOnClickListener(this);
        view_clear_button.setOnClickListener(this);
        iv_xiaodu_login.setOnClickListener(this);

        // The account-derived type is computed first so that start type 1 has a valid panel; the
        // other start types then overwrite it.
        refreshCurrentType();
        if (currentStartType != 1){
            if (currentStartType == 2){
                currentType = TYPE_SCAN_LOGIN;
            }else {
                currentType = TYPE_MOBILE_LOGIN;
            }
        }
        switchLoginPanel();


        // Any exception in this block is caught and ignored. A failure in the span setup or in
        // XiaoDuService.checkInit therefore skips the remaining steps, including the privacy
        // pre-check and the automatic click, without stopping init.
        try {
        // Span offsets count characters in this 30-character string. Offsets 9 to 18 cover the
        // opening bracket and the privacy agreement title. Offsets 20 to 30 cover the service
        // agreement title through the closing bracket. Any edit to the text must move the offsets
        // with it.
        final SpannableString spannableString =
                new SpannableString("我已详细阅读并同意《用户隐私保护协议》和《用户服务使用协议》");
        // First link: opens PrivacyActivity with the privacy agreement address taken from
        // Utils.getPrivacyXieyi.
        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("startUrl", Utils.getPrivacyXieyi());
                intent.setClass(mContext, PrivacyActivity.class);
                startActivity(intent);
                // Setting the same spannable and movement method again after the click keeps both
                // links clickable when the user comes back to this view.
                tv_read_privacy.setText(spannableString);
                tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }), 9, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second link: same flow as the first, but with the user service agreement address from
        // Utils.getUserXieyi.
        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("startUrl", Utils.getUserXieyi());
                intent.setClass(mContext, PrivacyActivity.class);
                startActivity(intent);
                tv_read_privacy.setText(spannableString);
                tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }), 20, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the ClickableSpan regions to their listeners;
        // without it the text is shown but does not respond to taps.
        tv_read_privacy.setText(spannableString);
        tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());

            XiaoDuService.checkInit();

            // Pre-checks the agreement box. checkReadPrivacy only tests whether the tag is
            // non-null, so a tag of 1 means agreed.
            view_read_privacy.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_checked));
            view_read_privacy.setTag(1);

            // Must run after the tag is set above. The xiaodu click case checks checkReadPrivacy
            // first and would show the agreement toast instead of starting the login.
            iv_xiaodu_login.performClick();
        }catch (Exception e){

        }
    }

    /**
     * Hides the soft keyboard using the phone field's window token, with no check of whether the
     * keyboard is showing.
     */
    private void hideInputboard(){
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(et_mobile_text.getWindowToken(), 0);
    }

    /**
     * Returns true only when either input field is the active input target; the keyboard is then
     * hidden using the currently focused view's window token. The mobile field's input connection
     * is restarted afterwards.
     */
    private boolean hideKeyboard(){
        boolean flag = false;
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager.isActive(et_mobile_text) || inputMethodManager.isActive(et_pwd_text)){
            flag = true;
            LogUtil.d("XBLYY_BASE", "hideKeyboard true--->");
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.restartInput(et_mobile_text);
        }
        return flag;
    }

    /**
     * Link span that hands taps to a plain View.OnClickListener. It is also styled as colored text
     * with no underline and no shadow.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }
        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
        /**
         * 重写父类updateDrawState方法，去掉下划线和阴影并设置字体颜色
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#0085a6"));
        }
    }

    /**
     * Each field gets a watcher that shows its clear button while the text, with spaces removed,
     * is non-empty, and hides the button when it is empty. Called once from the phone panel setup.
     */
    private void setupTextWatcher() {
        et_mobile_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();

                // Spaces are ignored when deciding visibility, so a field holding only spaces
                // keeps its clear button hidden. For example, "  " gives length 0 and the button
                // is set to GONE.
                content = content.replace(" ","");

                int lenth = content.length();
                if(lenth>0){
                    if (view_clear_button.getVisibility() == View.GONE){
                        view_clear_button.setVisibility(View.VISIBLE);
                    }
                }else {
                    view_clear_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule for the code field, driving the second clear button.
        et_pwd_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                content = content.replace(" ","");

                int lenth = content.length();
                if(lenth>0){
                    if (view_clear_button2.getVisibility() == View.GONE){
                        view_clear_button2.setVisibility(View.VISIBLE);
                    }
                }else {
                    view_clear_button2.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Handles the keyboard's Done action. In the phone field it checks for a number and moves
     * focus to the code field. In the code field it submits by clicking the phone login button.
     * Returning true consumes Done; other actions fall through to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v.getId() == R.id.et_mobile_text) {
                String pwd = et_mobile_text.getText().toString();
                if (pwd != null) {
                    // The character class removes newlines, carriage returns, spaces and also the
                    // literal '|' character before the empty check.
                    pwd = pwd.replaceAll("[\n|\r| ]", "");
                }//end of if ...
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    et_pwd_text.requestFocus();
                }//end of if ...else...
            } else if (v.getId() == R.id.et_pwd_text) {
                // In TYPE_MOBILE_LOGIN, that click runs the same validation and request path as
                // tapping the button.
                iv_mobile_login.performClick();
            }
            ret = true;
        }
        return ret;
    }


    /**
     * Empty body: activity results delivered to this fragment are not handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The single progress dialog shared by every request path. Each new request overwrites it, and
     * closeProDialog dismisses whichever one is current and clears the field.
     */
    private ProgressDialog proDialog;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registers for every result broadcast this screen reacts to. The registration lasts until
        // onDestroy unregisters the same receiver, so results can arrive while the fragment is
        // hidden.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{
           "RECEIVE_XIAODU_LOGIN_PHONE", "RECEIVE_LOGIN_PHONE", "RECEIVE_LOGIN_WEIXIN", "RECEIVE_LOGIN_WXSCAN",
           "RECEIVE_SET_PASSWORD", "RECEIVE_START_WXENTER", "RECEIVE_VERIFY_CODE",
            "RECEIVE_LOGIN_HUAWEI", "RECEIVE_GET_USERINFO", "RECEIVE_BIND_PHONE",
            "RECEIVE_BIND_WEIXIN", "RECEIVE_START_WXENTER",
            "RECEIVE_BIND_WXSCAN", "RECEIVE_LOGON_SYSTEM", "RECEIVE_BIND_WXSCAN", AppConst.RECEIVE_REFRESH_ACCOUNT, AppConst.RECEIVE_UER_PAY_SUCCES_REFRESH_ACCOUNT}, broadcastReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // The WebView is torn down before the receiver is removed and before the base class is
        // destroyed.
        destroyWebview();
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Loads a blank page, then clears cache and history, removes child views, hides and destroys
     * the WebView. The field is set to null afterwards, which the MSG_CHECK_TIMEOUT handler tests
     * before using it.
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
        }//end of if ...
    }

    /** 初始化宝宝的头像 */
    private void initBabyhead(){
        // TODO 没有做用户头像的功能
    }

    // TODO 头像上传功能，调用此方法
    private void takePhoto(){}

    /**
     * Countdown for the get-code button. RECEIVE_VERIFY_CODE starts it after a code is sent, and
     * it re-enables the button when time runs out.
     */
    public class MyCount extends CountDownTimer{
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            // Restores the active text color, the retry label, the enabled state and the
            // selectable background that were replaced when the code was sent.
            tv_verify_button.setTextColor(Color.parseColor("#9263ff"));
            tv_verify_button.setText("重新获取");
            tv_verify_button.setEnabled(true);
            tv_verify_button.setBackgroundResource(R.drawable.common_dialog_valicode_selecter);
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated. For example, 119500 ms left / 1000 gives 119,
            // so the label reads "119s后重新发送".
            tv_verify_button.setText((millisUntilFinished / 1000) + "s后重新发送");
        }
    }

    // TODO  性别选择功能，调用此方法
    private void refreshSex(int sex){
        // Only updates the field; nothing is written until saveSexinfo compares it with
        // Service.gender.
        this.gender = sex;
    }

    /**
     * birthday holds the zero-padded year-month-day text written to the application. birthdayZH
     * holds the display form with Chinese year, month and day markers. myCount is created once and
     * reused for every resend.
     */
    private int gender;
    private String birthday;
    private MyCount myCount;
    private String birthdayZH;
    private Dialog dateDialog;
    // TODO  保存性别
    private void saveSexinfo(){
        // Writes through the application only when the chosen gender differs from the value in
        // Service, so no write happens when nothing changed.
        if (gender!= Service.gender){
            mBaseApplication.setGender(gender);
        }
    }

    // 选择宝宝生日，选中后保存生日信息
    private void showDateDialog(List<Integer> date){
        // date holds year, month and day in that order, and each value is passed to the picker
        // minus one. The latest selectable date is today.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(mContext);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dates) {
                // Pads month and day below 10 with a leading zero. For example, month 3 and day 7
                // become "03" and "07", while the display form keeps the unpadded 3 and 7.
                birthday = dates[0] + "-" + (dates[1] > 9 ? dates[1] : ("0" + dates[1])) + "-"
                        + (dates[2] > 9 ? dates[2] : ("0" + dates[2]));
                birthdayZH = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
                // Saves only a non-empty result that differs, ignoring case, from the birthday
                // already in Service.
                if (!TextUtils.isEmpty(birthday)&&!birthday.equalsIgnoreCase(Service.birthday)){
                    mBaseApplication.setBirthday(birthday);
                }
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1).setSelectDay(date.get(2) - 1);
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }


    /**
     * Checks run in order and the first failure sets the message: empty phone, empty code, Chinese
     * characters in either field, then code length. On failure it shows that message as a toast,
     * closes any progress dialog and returns false.
     */
    private boolean verifyUser(String phonenumber,String valicode) {
        boolean flag = true;
        String tip = "";
        if (TextUtils.isEmpty(phonenumber)) {
            flag = false;
            tip = "用户名不能为空";
        }

        if (flag) {
            if (TextUtils.isEmpty(valicode)) {
                flag = false;
                tip = "验证码" + "不能为空";
            }
        }

        if (flag) {
            if (Utils.isContainsChinese(phonenumber)) {
                flag = false;
                tip = "用户名" + "不能包含中文字符";
            }
        }

        if (flag) {
            if (Utils.isContainsChinese(valicode)) {
                flag = false;
                tip = "验证码" + "不能包含中文字符";
            }
        }

        // The code must be 4 to 16 characters long. For example, "12" fails with the "less than
        // four digits" message, and a 17-character code fails with the "more than sixteen digits"
        // message.
        if (flag) {
            if (valicode.length() < 4 || valicode.length() > 16) {
                flag = false;
                if (valicode.length() < 4) {
                    tip = "验证码" + "长度不能少于四位";
                } else {
                    tip = "验证码" + "长度不能超过十六位";
                }
            }
        }
        if (!flag) {
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
            closeProDialog();
        }
        return flag;
    }

    // 校验是否阅读隐私协议
    private boolean checkReadPrivacy(){
        // The agreement box counts as checked when its tag is non-null. Init and the
        // view_read_privacy click case set that tag. Every login entry point calls this check
        // first.
        if (view_read_privacy.getTag()==null){
            Toast.makeText(mContext, "请阅读并同意隐私政策等协议", Toast.LENGTH_LONG).show();
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The login cases start a request and leave the result to
        // broadcastReceiver; the panel cases only change currentType and redraw.
        switch (v.getId()){
            // Opens the scan page. switchLoginPanel loads a new code each time, and the analytics
            // event is sent only when the screen was opened with start type 1.
            case R.id.iv_scancode_login:
                if (checkReadPrivacy()) {
                    currentType = TYPE_SCAN_LOGIN;
                    switchLoginPanel();
                    if (currentStartType == 1){
                        Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxscanlogin");
                    }
                }

                break;
            case R.id.iv_mobile_login:
                // One button, four behaviors chosen by currentType. From the visitor or scan panel
                // it opens the phone form. On the phone form it validates and submits. When only
                // WeChat is bound it opens the form so a phone can be bound. In the remaining
                // states it does nothing beyond the toast.
                Toast.makeText(getActivity(), "手机登录", Toast.LENGTH_SHORT).show();
                if (checkReadPrivacy()) {
                    if (currentType == TYPE_VISITOR) {
                        currentType = TYPE_MOBILE_LOGIN;
                        switchLoginPanel();
                    } else if (currentType == TYPE_SCAN_LOGIN) {
                        // 从扫码登录页面切到手机登录
                        currentType = TYPE_MOBILE_LOGIN;
                        switchLoginPanel();
                    } else if (currentType == TYPE_MOBILE_LOGIN) {
                        // Submit path: spaces are removed from both fields before validation, so
                        // "1234 5678" is checked as "12345678".
                        hideInputboard();
                        String useranme = et_mobile_text.getText().toString().trim();
                        if (!TextUtils.isEmpty(useranme)) {
                            useranme = useranme.replace(" ", "");
                        }
                        String valicode = et_pwd_text.getText().toString().trim();
                        if (!TextUtils.isEmpty(valicode)){
                            valicode = valicode.replace(" ", "");
                        }

                        boolean flag = verifyUser(useranme, valicode);
                        if (!flag) {
                            return;
                        }//end of if ...
                        // When checkNet returns 0 the network settings dialog is shown and no
                        // request is sent.
                        if (CheckNet.checkNet(mContext) == 0 ) {
                            Common.getInstance().showNetSettingDialog(mContext, R.string.show_Net);
                            return;
                        }
                        // Index 0 is the dialog title and index 1 the message. Both read "binding"
                        // when Service.login is already true and "logging in" otherwise.
                        String[] dialogTexts = new String[] {
                                Service.login ? "绑定中.." : "登录中..",
                                Service.login ? "验证并绑定中..请稍候...." : "验证并登录中..请稍候....",};
                        // A logged-in user binds this phone to the current uid; otherwise the
                        // phone and code are used to log in. The result arrives as
                        // RECEIVE_BIND_PHONE or RECEIVE_LOGIN_PHONE.
                        if (Service.login) {
                            ApiRequests.startMobileBind(String.valueOf(Service.uid), useranme, valicode);
                        } else {
                            ApiRequests.startCodeLogin(mContext, useranme, valicode);
                        }

                        // The dialog is shown after the request is sent. It is cancelable, and
                        // broadcastReceiver closes it when the result arrives.
                        proDialog = ProgressDialog.show(mContext, dialogTexts[0],
                                dialogTexts[1], true, true);
                        proDialog.show();
                        Utils.hideDialogNavigation(proDialog);
                        if (currentStartType == 1){
                            Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "sjloginclick");
                        }
                        return;

                    }else if ((currentType == TYPE_ONLYWECHAT_LOGINED)) {
                        currentType = TYPE_MOBILE_LOGIN;
                        switchLoginPanel();
                    }
                }
                break;
            // WeChat login starts only for a visitor or a phone-only account; once WeChat is bound
            // the button does nothing.
            case R.id.iv_wechat_login:
                if (checkReadPrivacy()) {
                    if ((currentType == TYPE_VISITOR) || (currentType == TYPE_ONLYMOBILE_LOGINED)) {
                        LoginHelper.startWeixinLogin(mContext);
                        Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxloginclick");
                    }
                }
                break;
            // Starts the XiaoDuService login. The token from LoginResult is passed to
            // ApiRequests.startBaiDuLogin, whose result arrives as a broadcast. VipResult only
            // shows the VIP text, on the UI thread.
            case R.id.iv_xiaodu_login:
                if (checkReadPrivacy()){
                    Toast.makeText(getActivity(),"小度登录点击 ", Toast.LENGTH_SHORT).show();
                    XiaoDuService.checkInit();

                    XiaoDuService.login(new XiaoDuCallBackInfo() {
                        @Override
                        public void LoginResult(final String token) {
                            ApiRequests.startBaiDuLogin(mContext,token);
                        }

                        @Override
                        public void VipResult(final String vipinfo) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),"vipinfo " + vipinfo
                                            , Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                }
                break;
            // Clears the phone field and puts focus back in it; the text watcher then hides this
            // button.
            case R.id.view_clear_button:
                et_mobile_text.setText("");
                et_mobile_text.requestFocus();
                break;
            case R.id.view_clear_button2:
                et_pwd_text.setText("");
                et_pwd_text.requestFocus();
                break;
            // Shows an information popup with a single confirm button; all of its callbacks are
            // empty, so closing it has no other effect.
            case R.id.tv_unreceive_code:
                CommonPopupwin.newInstance(getActivity())
                        .setTouchOutsideEnabled(false)
                        .setOperateListener(new CommonPopupwin.OnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .asUnreceiveSmscodeDialog()
                        .hideLeftButton()
                        .setRightBtnText("确定").show();
                break;
            // Toggles the agreement box: a null tag becomes 1 with the checked image, and a
            // non-null tag becomes null with the unchecked image. Both lines read the tag before
            // it changes, so they agree.
            case R.id.view_read_privacy:
                view_read_privacy.setBackgroundResource(view_read_privacy.getTag()==null?R.drawable.ic_checked:R.drawable.ic_unchecked);
                view_read_privacy.setTag(view_read_privacy.getTag()==null?1:null);
                break;
            // Requests an SMS code. The number, with spaces removed, must be digits only and 10 to
            // 20 characters long. For example, "12345 678901" becomes "12345678901", 11 digits,
            // and passes.
            case R.id.tv_verify_button:
                hideInputboard();
                String phone = et_mobile_text.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    phone = phone.replace(" ", "");
                }//end of if ...
                if (!Utils.isNumeric(phone) || phone.length() > 20 || phone.length() < 10) {
                    CommonPopupwin.newInstance(getActivity())
                            .setTouchOutsideEnabled(false)
                            .setOperateListener(new CommonPopupwin.OnClickListener() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .setDialogContent("请先输入正确的手机号")
                            .hideLeftButton()
                            .setRightBtnText("确定").show();
                    return;
                }
                // The dialog stays up until RECEIVE_VERIFY_CODE closes it, whether the send
                // succeeded or failed.
                proDialog = ProgressDialog.show(mContext, "获取中..", "获取中..请稍候....", true,
                        true);
                proDialog.show();
                Utils.hideDialogNavigation(proDialog);

                // On success the receiver disables this button and starts the 120-second
                // countdown.
                ApiRequests.startReqLogincode(phone);
                if (currentStartType == 1){
                    Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "getcodeclick");
                }
                break;
            // Only broadcasts the request; whoever listens for RECEIVE_SHOW_OUTLAW handles it.
            case R.id.iv_outlaw_button:
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_SHOW_OUTLAW));
                break;
            case R.id.iv_qkt_huiyuan:
                LogUtil.e("accountFragment","开通会员");
                WebViewActivity.start(Norvomex.instance,0);
                break;
            // Logout asks for confirmation first. Only the confirm button shows progress, arms a
            // 10-second timeout and sends the logout request, while the analytics event below is
            // sent as soon as the dialog opens.
            case R.id.iv_logout_button:
                DialogFactory.showSimplePromptDialog(getActivity(),new DialogAdapter(){
                    @Override
                    public void onRightClick() {
                        proDialog = ProgressDialog.show(mContext, "退出登录中..", "退出登录中..请稍候....", true,
                                true);
                        proDialog.show();
                        Utils.hideDialogNavigation(proDialog);
                        // If no RECEIVE_LOGON_SYSTEM arrives within 10000 ms, the handler closes
                        // the dialog and reports that logout failed. The receiver removes this
                        // message when the result does arrive.
                        mHandler.sendEmptyMessageDelayed(MSG_LOGON_TIMEOUT, 10000);
                        ApiRequests.startLogon();
                    }
                }.putParameter("leftCommand", "取消").putParameter("rightCommand", "继续退出").putParameter("closeEnabled", true)
                        .putParameter("isLandscape", true)
                        .putParameter("prompt", "退出后将无法再记录孩子的学习进度，您确定要退出吗?"));
                Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "logout");
                break;
            default:
                break;
        }
    }

    /**
     * 当前启动扫码页面，需要特殊处理
     */
    private int currentStartType = 1;
    public String babyname;

    /**
     * Fills both birthday fields with today's date. The numeric form zero-pads month and day, and
     * Calendar months are zero-based, so one is added.
     */
    private void setTodayAsBirth() {
        Calendar c = Calendar.getInstance();
        birthday = c.get(Calendar.YEAR) + "-" + String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "-"
                + String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
        birthdayZH = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH)
                + "日";
    }

    /**
     * Loads gender, birthday and baby name from Service. A missing or placeholder birthday, or one
     * that does not split into three parts, is replaced with today. The display text keeps the
     * "please set the birthday" prompt only in the placeholder case.
     */
    private void initBaseinfo() {
        refreshSex(Service.gender);
        birthday = Service.birthday;
        // The empty string and this fixed placeholder date are both treated as "no birthday set".
        if (TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01")) {
            birthdayZH = "请设置宝宝生日";
            setTodayAsBirth();
        } else {
            // Splits on '-' and expects exactly three parts; any other count falls back to today's
            // date.
            String[] va = birthday.split("\\-");
            if ((va == null) || (va.length != 3)) {
                setTodayAsBirth();
            } else {
                int y = 2017;
                int m = 1;
                int d = 1;
                y = Utils.strTryInt(va[0], y);
                // Each part is parsed by strTryInt with the preset value as its second argument,
                // then month is reduced modulo 13 and day modulo 32. For example, parts "14" and
                // "40" give month 1 and day 8.
                m = Utils.strTryInt(va[1], m) % 13;
                d = Utils.strTryInt(va[2], d) % 32;
                birthdayZH = y + "年" + m + "月" + d + "日";
            }
        }
        babyname = Service.babyName;
    }

    // 获取所有数据
    private void initBaoBaoinfo() {
        // Exceptions from either step are caught and ignored, so partly loaded values stay as they
        // were.
        try {
            initBabyhead();
            initBaseinfo();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the phone and/or code field. Failure handling clears only the code for most errors
     * and both fields when the device limit is reached.
     */
    private void clearUserPassword(boolean needClearUser, boolean needClearpwd) {
        if (needClearUser) {
            et_mobile_text.setText("");
        }//end of if ...
        if (needClearpwd) {
            et_pwd_text.setText("");
        }//end of if ...
    }

    /**
     * Receives every result action registered in onCreate and mutates the views directly. A
     * missing RESULT extra defaults to 2, so it is handled as a failure. 1 means success, 2 or 3
     * means failure, and any other value changes nothing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i("action", "action : " + action);
            // Result of the SMS code request. On success the button is locked and the countdown
            // started, and the application is told that phone verification is needed.
            if (action.equals("RECEIVE_VERIFY_CODE")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    tv_verify_button.setEnabled(false);
                    tv_verify_button.setBackgroundResource(R.drawable.picture_valicode_disable);
                    tv_verify_button.setTextColor(Color.parseColor("#999999"));
                    if (myCount == null) {
                        // The timer is created once and restarted on each successful send, so a
                        // new send resets the countdown to the full 120 seconds.
                        myCount = new MyCount(120 * 1000, 1000);
                    }
                    myCount.start();
                    Utils.setToast(mContext, "验证码已发送，请查收短信", R.drawable.ic_gou);
                    closeProDialog();
                    BaseApplication.INSTANCE.setNeedPhoneVerifyCode(true);
                } else if (result == 2 || result == 3) {
                    closeProDialog();
                    String failMsg = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    Toast.makeText(mContext, TextUtils.isEmpty(failMsg) ? "获取验证码失败" : failMsg, Toast.LENGTH_SHORT)
                            .show();
                }
            }else if (action.equals("RECEIVE_START_WXENTER")) {
                // 这里显示登陆进度框
                proDialog = ProgressDialog.show(mContext, "登录中..", "登录中..请稍候....", true, true);
                proDialog.show();
                Utils.hideDialogNavigation(proDialog);
            } else if (action.equals("RECEIVE_LOGIN_PHONE") || action.equals("RECEIVE_LOGIN_WEIXIN")
                    || action.equals("RECEIVE_LOGIN_WXSCAN") || action.equals("RECEIVE_XIAODU_LOGIN_PHONE") || action.equals("RECEIVE_GET_USERINFO")) {
                // Login results from phone, WeChat, scan, xiaodu and user-info lookup share this
                // branch. The progress dialog is closed first, whatever the outcome.
                int result = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                 if (result == 1) {
                    if (action.equals("RECEIVE_LOGIN_PHONE")){
                        Utils.setToast(mContext, "登录成功", R.drawable.ic_gou);
                        refreshCurrentType();
                        switchLoginPanel();

                        // Phone login success uses a different analytics category when the screen
                        // was started with type 3.
                        if (currentStartType == 3){
                        Norvomex.executeBaiduTongjiOnGlThread("showlogindialog", "sjloginsucc");
                        }else {
                            Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "sjloginsucc");
                        }

                        // The VIP status is fetched in the background. The H5 broadcast below
                        // tells web pages that the session is now logged in.
                        checkMemberInfo();
                        //H5用户session登陆广播
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
                    }
                     else if (action.equals("RECEIVE_XIAODU_LOGIN_PHONE")){
                         sdkLoginCG();
                         Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "xdloginsucc");
                         //H5用户session登陆广播
                         LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
                     }

                    else if (action.equals("RECEIVE_LOGIN_WEIXIN")){
                         sdkLoginCG();
                         Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxloginsucc");
                         //H5用户session登陆广播
                         LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
                    }else if (action.equals("RECEIVE_LOGIN_WXSCAN")){
                         sdkLoginCG();
                         if (currentStartType == 2){
                            Norvomex.executeBaiduTongjiOnGlThread("showlogindialog", "wxscanloginsucc");
                         }else {
                            Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxscanloginsucc");
                         }
                         //H5用户session登陆广播
                         LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
                    }else if (action.equals("RECEIVE_GET_USERINFO")
                            && intent.getBooleanExtra("isuidSureChanged", false)){
                        sdkLoginCG();
                    }
                    // Every success in this branch, including a user-info result without
                    // isuidSureChanged, finishes the host activity. Any following callback must
                    // therefore not rely on getActivity.
                    getActivity().finish();
                } else if (result == 2 || result == 3) {
                    String failMsg = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    // FAILCODE is matched before the action. Each listed code has its own message
                    // and decides which fields to clear, and only unmatched codes fall through to
                    // the action-specific messages. A failed scan login also loads a new code
                    // through initWechatCode.
                    if (failCode == 1282) {
                        Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
                        clearUserPassword(false, true);
                    } else if (failCode == 1283) {
                        Toast.makeText(mContext, "验证码过期", Toast.LENGTH_SHORT).show();
                        closeProDialog();
                        clearUserPassword(false, true);
                    } else if (failCode == 1284) {
                        clearUserPassword(false, true);
                        DialogFactory.showSimplePromptDialog(mContext,new DialogAdapter()
                                .putParameter("closeEnabled",true)
                                .putParameter("hideOneButton",true)
                                .putParameter("leftCommand", "确定")
                                .putParameter("prompt", "帐号或密码有误，请重新填写"));
                    }
                    else if (failCode == 1285) {
                        Toast.makeText(mContext, "帐号已登录超过5个设备", Toast.LENGTH_SHORT).show();
                        clearUserPassword(true, true);
                    }else if (failCode == 1288) {
                        Toast.makeText(mContext, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                        clearUserPassword(false, true);
                    } else if (failCode == 1287) {
                        Toast.makeText(mContext, "登录失败,当前帐号没有设置过密码", Toast.LENGTH_SHORT).show();
                        clearUserPassword(false, true);
                    } else if (action.equals("RECEIVE_LOGIN_PHONE")) {
                        clearUserPassword(false, true);
                        Toast.makeText(mContext, "登录失败，请重新登录~", Toast.LENGTH_SHORT).show();
                    } else if (action.equals("RECEIVE_LOGIN_WXSCAN")) {
                        Toast.makeText(mContext, "微信登录失败，请重新扫码~", Toast.LENGTH_SHORT).show();
                        initWechatCode();
                    } else if (action.equals("RECEIVE_GET_USERINFO")){
                        if (intent.getBooleanExtra("isuidSureChanged", false)) {
                            Toast.makeText(mContext, "登录失败，请重新登录~", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "登录失败，请重新登录~", Toast.LENGTH_SHORT).show();
                    }//end of if ...else...

                    // With start type 1 the failure label is picked from the action: phone, scan
                    // and WeChat each have their own label, and everything else is "loginfail".
                    if (currentStartType == 1){
                        Norvomex.executeBaiduTongjiOnGlThread("parentcenter", action.equals("RECEIVE_LOGIN_PHONE") ? "sjloginfail" : action
                                .equals("RECEIVE_LOGIN_WXSCAN")?"wxscanloginfail":action.equals("RECEIVE_LOGIN_WEIXIN")?"wxloginfail":"loginfail");
                    }

                }
            }else if (action.equals("RECEIVE_START_WXENTER")) {
                // 这里显示绑定进度框
                proDialog = ProgressDialog.show(mContext, "绑定中..", "绑定中..请稍候....", true, true);
                proDialog.show();
                Utils.hideDialogNavigation(proDialog);
            } else if (action.equals("RECEIVE_BIND_PHONE")) {
                // Phone bind result. Success re-derives the panel, which now reflects the bound
                // phone. Failure codes map to fixed messages, and any unlisted code shows the
                // network timeout message without using FAILMSG.
                int result = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                if (result == 1) {
                    refreshCurrentType();
                    switchLoginPanel();
                    Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
                } else if (result == 2 || result == 3) {
                    String failMsg = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    if (failCode == 1282) {
                        Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
                    } else if (failCode == 1283) {
                        Toast.makeText(mContext, "验证码过期", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1285){
                        Toast.makeText(mContext, "系统繁忙请稍候在试", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1289){
                        Toast.makeText(mContext, "该手机号已绑定其他帐号", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1296){
                        Toast.makeText(mContext, "帐号已存在", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1297){
                        Toast.makeText(mContext, "没有该用户", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
                    }
                }
            }else if (action.equals("RECEIVE_BIND_WEIXIN")) {
                // WeChat bind result. It follows the phone bind mapping with one extra code, but
                // for unlisted codes it prefers the server's FAILMSG. An analytics event is sent
                // for both success and failure.
                int result = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                if (result == 1) {
                    refreshCurrentType();
                    switchLoginPanel();
                    Utils.setToast(mContext, "绑定成功", R.drawable.ic_gou);
                    Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "bindwxsucc");
                } else if (result == 2 || result == 3) {
                    String failMsg = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    if (failCode == 1285){
                        Toast.makeText(mContext, "系统繁忙请稍候在试", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1289){
                        Toast.makeText(mContext, "该微信已绑定其他帐号", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1296){
                        Toast.makeText(mContext, "帐号已存在", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1297){
                        Toast.makeText(mContext, "没有该用户", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1298){
                        Toast.makeText(mContext,"已存在微信绑定关系，请解绑再关联", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, TextUtils.isEmpty(failMsg) ?"网络连接超时" : failMsg, Toast.LENGTH_SHORT).show();
                    }
                    Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "bindwxfail");
                }
            }else if (action.equals("RECEIVE_BIND_WXSCAN")) {
                // Scan bind result. Same code mapping as the WeChat bind, with a scan-specific
                // default message. After any failure the scan page is reloaded so the user gets a
                // new code to scan.
                int result = intent.getIntExtra("RESULT", 2);
                closeProDialog();
                if (result == 1) {
                    refreshCurrentType();
                    switchLoginPanel();
                    Utils.setToast(mContext, "绑定成功", R.drawable.ic_gou);
                    StatService.onEvent(mContext, "shezhibtn", "bindbyWxscan", 1);
                } else if (result == 2 || result == 3) {
                    String failMsg = intent.getStringExtra("FAILMSG");
                    int failCode = intent.getIntExtra("FAILCODE", 0);
                    if (failCode == 1285){
                        Toast.makeText(mContext, "系统繁忙请稍候在试", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1289){
                        Toast.makeText(mContext, "该微信已绑定其他帐号", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1296){
                        Toast.makeText(mContext, "帐号已存在", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1297){
                        Toast.makeText(mContext, "没有该用户", Toast.LENGTH_SHORT).show();
                    }else if (failCode == 1298){
                        Toast.makeText(mContext,"已存在微信绑定关系，请解绑再关联", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, TextUtils.isEmpty(failMsg) ?"绑定失败，请重新扫码~" : failMsg, Toast.LENGTH_SHORT).show();
                    }
                    //这里判断错误应该和绑定微信的一样。
                    initWechatCode();
                }
            }else if (action.equals("RECEIVE_LOGON_SYSTEM")) {
                // Logout result. The pending logout timeout is cancelled first, so the timeout
                // toast cannot follow the real result.
                int result = intent.getIntExtra("RESULT", 2);
                mHandler.removeMessages(MSG_LOGON_TIMEOUT);
                closeProDialog();
                if (result == 1) {
                    // 直接退出登录，退出后状态是恢复为访客模式
                    ApiRequests.visitCallcount = 0;
                    // On success the visit call counter is reset, stored user info is cleared and
                    // a visitor login is started. The panel is then re-derived from whatever
                    // Service holds at that point.
                    Utils.clearUserInfo();
                    LogUtil.e("XBLYY_BASE", "startVisitLogin--->1");
                    ApiRequests.startVisitLogin(false);
                    refreshCurrentType();
                    switchLoginPanel();
                } else if (result == 2 || result == 3) {
                    String failMsg = intent.getStringExtra("FAILMSG");
                    int failcode = intent.getIntExtra("FAILCODE",0);
                    if (failcode == 1301){
                        Toast.makeText(mContext, "退出登录失败", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, TextUtils.isEmpty(failMsg) ? "退出登录失败" : failMsg, Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }else if (action.equals(AppConst.RECEIVE_REFRESH_ACCOUNT)) {
                // Sent from elsewhere when the account changes; the panel is redrawn to match.
                refreshCurrentType();
                switchLoginPanel();
            }

        }
    };

    /**
     * Shared success steps for the WeChat, scan, xiaodu and user-info logins: toast, close the
     * dialog, redraw from the new account state, then fetch the VIP status.
     */
    private void sdkLoginCG() {
        Utils.setToast(mContext, "登录成功", R.drawable.ic_gou);
        closeProDialog();
        refreshCurrentType();
        switchLoginPanel();

        checkMemberInfo();
    }

    /**
     * Set from the member info response; stays false until a response with vip equal to 1 arrives.
     */
    private boolean isVipCallBack ;
    /**
     * Returns without a request when the fragment is not attached. The callback parses the JSON
     * with Gson and quietly stops on a null body or a null info section. Error responses are
     * ignored.
     */
    private void checkMemberInfo() {

        if(getActivity()==null){
            return;
        }

        ApiRequests.getMemberInfo(getActivity(), new ApiRequests.OnCallBack() {
            @Override
            public void onCallBack(String json) {
                LogUtil.e("getMemberInfo ", "json " + json);
                MemberInfo memberinfo = new Gson().fromJson(json,MemberInfo.class);
                if(memberinfo==null){
                    return;
                }

                MemberInfo.InfoBean infodata = memberinfo.getInfo();
                if(infodata==null){
                    return;
                }

                int vip = infodata.getVip();
                isVipCallBack = vip==1?true:false;

            }

            @Override
            public void onCallBackError(String json) {

            }
        });

    }

    /**
     * Safe to call at any time: it dismisses only a showing dialog and always clears the field, so
     * a second call does nothing.
     */
    private void closeProDialog() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }//end of if ...
        proDialog = null;
    }

    /**
     * Starts from visitor and looks at the account only when Service.login is true. Phone and
     * unionid both present gives both bound, only a phone gives phone only, and anything else
     * gives WeChat only. For example, login true with a phone and an empty unionid gives
     * TYPE_ONLYMOBILE_LOGINED.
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
            }//end of if ... else ...
        }//end of if ...
    }

    /**
     * Shows every view in the first array and hides every view in the second with GONE. Views
     * named in neither array keep their current visibility.
     */
    private void setViewVisibility(View[] children1, View[] children2) {
        for (View child : children1) {
            child.setVisibility(View.VISIBLE);
        }//end of for ...
        for (View child : children2) {
            child.setVisibility(View.GONE);
        }//end of for ...
    }

    /**
     * True while a progress animation runs; further targets are then queued in nextwishProgress
     * instead of starting a second animator.
     */
    private boolean isAnimStart = false;

    /**
     * -1 means nothing is queued. currentProgress is the last value an animation finished at, and
     * it never decreases.
     */
    private int nextwishProgress = -1;
    private int currentProgress = 0;
    /**
     * Animates the scan page's progress bar from currentProgress toward the target over 300 ms.
     * When it ends, a target of 100 or more hides the bar and cancels the hide timer. Otherwise it
     * releases the running flag and starts the queued target if that target is higher. For
     * example, while animating to 40 a report of 70 is queued, and the 70 animation starts when 40
     * finishes.
     */
    private synchronized void startProgressAnimation(final int newProgress) {
        isAnimStart = true;
        nextwishProgress = -1;
        if (Build.VERSION.SDK_INT >= 11) {
            // The end value is capped at 100, while newProgress itself stays uncapped for the
            // checks in the listener.
            ObjectAnimator animator =
                    ObjectAnimator.ofInt(pb_waiting, "progress", new int[] {currentProgress,
                            newProgress < 100 ? newProgress : 100});
            animator.setDuration(300L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (currentProgress < newProgress) {
                        currentProgress = newProgress;
                    }//end of if ...
                    if (newProgress >= 100) {
                        pb_waiting.setVisibility(View.GONE);
                        mHandler.removeMessages(MSG_COUNT_DOWN);
                    } else {
                        synchronized (LoginAccountFragment.class) {
                            isAnimStart = false;
                            if (newProgress < nextwishProgress) {
                                LogUtil.i("XBLYY_PAY", "self call--->startProgressAnimation:"
                                        + nextwishProgress + ",currentProgress:" + currentProgress);
                                if (!isAnimStart) {
                                    startProgressAnimation(nextwishProgress);
                                }//end of if ...
                            }//end of if ...
                        }//end of synchronized...
                    }//end of if ...else...
                }
            });
            animator.start();
        }//end of if ...
    }

    /**
     * Used by both the real page progress and the simulated steps. It animates when no animation
     * is running and otherwise only records the newest target; on SDK 10 and lower it sets the bar
     * directly.
     */
    private void refreshWebviewProgress(int newProgress) {
        if (Build.VERSION.SDK_INT > 10) {
            if (!isAnimStart) {
                startProgressAnimation(newProgress);
            } else {
                synchronized (LoginAccountFragment.class) {
                    nextwishProgress = newProgress;
                }//end of synchronized ...
            }//end of if ...else...
        } else {
            pb_waiting.setProgress(newProgress);
        }//end of if ...else...
    }

    /**
     * Acts only on URLs containing the scan page address followed by "?code=". It takes the text
     * after the last '?', splits it on '&' and then on '=', and the first part named "code" (any
     * case) with a non-empty value starts a scan bind if logged in, or a user-info lookup by code
     * if not. For example, "?code=abc&state=x" yields "abc". A progress dialog is then shown.
     */
    private void interceptUrlRequest(boolean isResource, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (url.indexOf(URL_WECHAT_CODE+"?code=")>-1){
            // code_from_server is reset before parsing so that a URL without a usable code leaves
            // it empty.
            String code = url.substring(url.lastIndexOf("?")+1);
            code_from_server = "";
            if (!TextUtils.isEmpty(code)) {
                final String splitor = "&";
                String[] codePairs = code.split(splitor);
                if (codePairs != null && codePairs.length > 0) {
                    for (int i = 0; i < codePairs.length; ++i) {
                        String[] codeParts = codePairs[i].split("=");
                        if (codeParts != null && codeParts.length >= 2) {
                            if ("code".equalsIgnoreCase(codeParts[0])) {
                                code_from_server = codeParts[1];
                                if (!TextUtils.isEmpty(code_from_server)){
                                    if (Service.login) {
                                        ApiRequests.startWxscanBind(mContext,code_from_server);
                                    } else {
                                        if (getActivity() != null) {
                                            ApiRequests.getuinfoBycode(getActivity(), code_from_server);
                                        }
                                    }
                                    // The dialog needs an attached activity; the request above
                                    // already checks the same thing on the login path.
                                    if (getActivity()!=null){
                                        proDialog = ProgressDialog.show(getActivity(),
                                                Service.login ? "绑定中.." : "登录中..",
                                                Service.login ? "绑定中..请稍候...." : "登录中..请稍候....",
                                                true, true);
                                        proDialog.show();
                                        Utils.hideDialogNavigation(proDialog);
                                    }
                                }
                            }//end of if ...
                        }//end of if ...
                    }//end of for ...
                }//end of if ...
            }//end of if ...
        }
    }

    /**
     * True once the offline page has been loaded. onPageFinished then calls hideHeader on that
     * page, and initWechatCode sets it back to false before loading a new code.
     */
    private boolean isnetAbnormal = false;
    /**
     * Attaches both WebView clients once, from setupWebview. Progress feeds the animated bar,
     * every loaded or requested URL goes through interceptUrlRequest, and load errors or low
     * progress switch to the bundled offline page.
     */
    private void setWebClient() {
        wv_wechat_scan.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Counts real progress callbacks. From the second callback on the simulated steps
                // are cancelled, because the page is now reporting its own progress.
                progressChangeTick++;
                if (progressChangeTick > 1) {
                    mHandler.removeMessages(MSG_REFRESH_PROGRESS);
                }//end of if ...
                // Real progress is applied only while the bar is visible and only when it is above
                // what the bar already shows, so the bar never moves backwards.
                if (pb_waiting.getVisibility() == View.VISIBLE) {
                    int currentProgressFlash = pb_waiting.getProgress();
                    if (currentProgress < currentProgressFlash) {
                        currentProgress = currentProgressFlash;
                    }//end of if ...
                    LogUtil.i("XBLYY_LOGIN", "onProgressChanged --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                    if (currentProgress < newProgress) {
                        refreshWebviewProgress(newProgress);
                    }//end of if ...
                }//end of if ...
            }
        });
        wv_wechat_scan.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBLYY_LOGIN", "shouldOverrideUrlLoading --->" + url);
                //判断当前的url,此处为要拦截的字符串.
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                    interceptUrlRequest(false, url);
                }//end of if ...
                // Always returns true, so the WebView never follows a link by itself. http, https
                // and file URLs are only checked for a code, and every other scheme is dropped.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page load on any certificate error; no error page is loaded
                // from here.
                handler.cancel();// Android默认的处理方式
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.i("XBLYY_LOGIN", "onPageStarted --->" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.i("XBLYY_LOGIN", "onLoadResource --->" + url);
                // Resource loads are checked too, so a code carried in a sub-resource URL is also
                // picked up.
                interceptUrlRequest(true, url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page cancels both the 15-second load check and the bar hide timer.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mHandler.removeMessages(MSG_COUNT_DOWN);
                if (isnetAbnormal) {
                    wv_wechat_scan.loadUrl("javascript:hideHeader()");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.i("XBLYY_LOGIN", "onReceivedError--->" + errorCode + ",progress:" + view.getProgress()+",description:"+description);
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error before progress reaches 16 is treated as no network and the bundled
                // offline page is loaded. Later errors leave the page as it is.
                if (view.getProgress() < 16) {
                    isnetAbnormal = true;
                    String url = "file:///android_asset/nonetwork.html";
                    view.loadUrl(url);
                }//end of if ...
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }
        });
    }

    /**
     * Runs the common WebView setup, an initial scale of 30 percent and the clients only once; the
     * tag marks the view as already set up.
     */
    private void setupWebview() {
        if (wv_wechat_scan != null) {
            if (wv_wechat_scan.getTag() == null) {
                wv_wechat_scan.setTag(1);
                Utils.setupWebView(getActivity(), wv_wechat_scan);
                wv_wechat_scan.setInitialScale(30);
                setWebClient();
            }//end of if ...
        }//end of if ...
    }

    /**
     * Resets all progress state for a new load, shows the bar at 0 and starts the simulated steps
     * 300 ms from now. It also schedules the bar to hide after 15 or 20 seconds, chosen at random,
     * even if the page is still loading.
     */
    private void setCountDown() {
        isAnimStart = false;
        currentProgress = 0;
        nextwishProgress = -1;
        progressChangeTick = 0;
        pb_waiting.setProgress(0);
        pb_waiting.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
        int waitime = 15;
        if ((new Random()).nextBoolean()) {
            waitime = 20;
        }//end of if ...
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, waitime * 1000);
    }

    /**
     * Last code parsed from a scan URL; interceptUrlRequest resets it before each parse.
     */
    private String code_from_server = "";
    /**
     * Loads a new scan page. With no network type it marks the network as abnormal and either only
     * toasts, when a JS refresh was requested, or shows the bundled offline page. Otherwise it
     * posts a form body with uid, device ids, SIM and WeChat flags and the app version, after
     * resetting the progress bar, and arms the 15-second load check.
     */
    private void initWechatCode() {
        String NetType = CheckNet.GetNetworkType(getActivity());
        if (TextUtils.isEmpty(NetType)) {
            isnetAbnormal = true;
            // The JS refresh flag is cleared once it has been used here, and also whenever a
            // network is present.
            if (isJsRefresh) {
                Toast.makeText(getActivity(), "当前无网络,请检查网络设置!", Toast.LENGTH_LONG).show();
                isJsRefresh = false;
            } else {
                String url = "file:///android_asset/nonetwork.html";
                wv_wechat_scan.loadUrl(url);
            }
            return;
        } else {
            isJsRefresh = false;
        }//end of if ...
        isnetAbnormal = false;
        // Builds the form body by hand as key=value pairs joined with '&'; none of the values are
        // URL-encoded.
        StringBuilder postData = new StringBuilder();
        postData.append("uid=");
        postData.append(String.valueOf(Service.uid));
        postData.append("&");
        postData.append("udid=");
        postData.append(Utils.getAndroidId(getActivity()));
        postData.append("&");
        postData.append("deviceid=");
        postData.append(Utils.getDeviceId(getActivity()));
        postData.append("&");
        postData.append("device=");
        postData.append(1);
        postData.append("&");
        postData.append("havesim=");
        postData.append(Utils.hasSimCard(getActivity()) ? "1" : "0");
        postData.append("&");
        postData.append("havewx=");
        postData.append(Utils.isWeixinInstalled() ? "1" : "0");
        postData.append("&");
        postData.append("version=");
        postData.append(Utils.getAppVersionName(getActivity()));
        LogUtil.i("XBLYY_LOGIN", "url:" + URL_WECHAT_CODE + ",postData:" + postData.toString());
        // The progress reset must come before postUrl, so progress callbacks from the new load
        // find the counters at zero.
        setCountDown();
        wv_wechat_scan.postUrl(URL_WECHAT_CODE, EncodingUtils.getBytes(postData.toString(), "BASE64"));
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT,15000);
    }

    /**
     * Message id for the 10-second logout timeout; distinct from the three ids above.
     */
    private static final int MSG_LOGON_TIMEOUT = 4;

    /**
     * Number of real progress callbacks since the last setCountDown. A count of 2 or more stops
     * the simulated steps and counts as a live page in the load check.
     */
    private int progressChangeTick = 0;
    private boolean isJsRefresh = false;

    /**
     * Created on the thread that constructs the fragment and bound to its Looper. All timers here
     * therefore run on that thread, next to the view code they touch.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Logout got no answer within 10 seconds: the dialog is closed and a failure toast
                // is shown.
                case MSG_LOGON_TIMEOUT:
                    closeProDialog();
                    Toast.makeText(mContext, "退出登录失败", Toast.LENGTH_SHORT).show();
                    break;
                // Hide timer from setCountDown: the bar is hidden whatever progress it has
                // reached.
                case MSG_COUNT_DOWN:
                    pb_waiting.setVisibility(View.GONE);
                    break;
                // 15 seconds after a load started: if fewer than two real progress callbacks came
                // or progress is below 16, the offline page is shown. For example, one callback at
                // progress 60 still counts as a failed load.
                case MSG_CHECK_TIMEOUT:
                    if (wv_wechat_scan == null) return;
                    int progress = wv_wechat_scan.getProgress();
                    LogUtil.i("XBLYY_PAY", "MSG_CHECK_TIMEOUT--->progress:" + progress);
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    if (progressChangeTick < 2 || progress < 16) {
                        isnetAbnormal = true;
                        String url = "file:///android_asset/nonetwork.html";
                        wv_wechat_scan.loadUrl(url);
                    }//end of if ...
                    break;
                // Simulated progress: every 300 ms the bar moves 5 past its current value until
                // the page reports real progress. For example, 85 becomes 90 and is applied, then
                // the next step computes 95, which is above 90, so it stops and does not
                // reschedule.
                case MSG_REFRESH_PROGRESS:
                    if(progressChangeTick>1){
                        return;
                    }
                    currentProgress = pb_waiting.getProgress();
                    int newProgress = currentProgress + 5;
                    LogUtil.i("XBLYY_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                    if (newProgress > 90) return;
                    refreshWebviewProgress(newProgress);
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS,300);
                default:
                    break;
            }//end of switch ...
        }

        ;
    };

    /**
     * Converts data with the named charset. Null data, or a null or empty charset name, throws
     * IllegalArgumentException, and an unsupported charset name falls back to the platform default
     * charset.
     */
    public static byte[] getBytes(String data, String charset) {
        if (data == null) {
            throw new IllegalArgumentException("data may not be null");
        }

        if ((charset == null) || (charset.length() == 0)) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }

        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // Intentionally do nothing, will return default charset instead.
        }

        return data.getBytes();
    }

    /**
     * Redraws the screen for currentType. Both input fields are cleared and the keyboard is hidden
     * on every call, so switching panels always drops typed text. Each case then sets visibility,
     * button images and the phone button's position.
     */
    private void switchLoginPanel(){
        et_mobile_text.setText("");
        et_pwd_text.setText("");
        this.hideInputboard();

        switch(currentType){
            // Visitor: only the xiaodu button and the agreement row are shown as new, and the
            // phone button is placed to the right of the scan button.
            case TYPE_VISITOR:
                setViewVisibility(new View[]{iv_xiaodu_login,view_read_privacy,tv_read_privacy},
                        new View[]{pb_waiting,rl_webview_bg,rl_mobile_bg,tv_verify_button,rl_pwd_bg,tv_unreceive_code});

                iv_mobile_login.setBackgroundResource(R.drawable.picture_mobile_login);
                iv_mobile_login.setSelected(false);
                iv_wechat_login.setBackgroundResource(R.drawable.picture_wechat_login);
                iv_scancode_login.setBackgroundResource(R.drawable.picture_scancode_login);
                // Left margins are scaled by AppConst.X_DENSITY. The RIGHT_OF rule is removed and
                // re-added only on SDK 17 and higher, where removeRule exists.
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) iv_mobile_login.getLayoutParams();
                if (params1 != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        params1.removeRule(RelativeLayout.RIGHT_OF);
                        params1.addRule(RelativeLayout.RIGHT_OF, R.id.iv_scancode_login);
                    }
                    params1.leftMargin = (int)(AppConst.X_DENSITY*30F);
                }

                break;
            // Phone bound: all three login buttons are shown with their bound images. The phone
            // button is marked selected and sits to the right of the scan button.
            case TYPE_ONLYMOBILE_LOGINED:
                setViewVisibility(new View[]{iv_mobile_login,iv_wechat_login,iv_scancode_login},
                        new View[]{pb_waiting,rl_webview_bg,rl_mobile_bg,tv_verify_button,rl_pwd_bg,tv_unreceive_code,view_read_privacy,tv_read_privacy});

                iv_mobile_login.setBackgroundResource(R.drawable.picture_mobile_binded);
                iv_mobile_login.setSelected(true);
                iv_wechat_login.setBackgroundResource(R.drawable.picture_wechat_bind);
                iv_scancode_login.setBackgroundResource(R.drawable.picture_scan_bind);
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) iv_mobile_login.getLayoutParams();
                if (params4 != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        params4.removeRule(RelativeLayout.RIGHT_OF);
                        params4.addRule(RelativeLayout.RIGHT_OF, R.id.iv_scancode_login);
                    }
                    params4.leftMargin = (int)(AppConst.X_DENSITY*30F);
                }

                break;
            // WeChat bound: the scan button is hidden and the phone button moves to the right of
            // the WeChat button, offering to bind a phone.
            case TYPE_ONLYWECHAT_LOGINED:
                setViewVisibility(new View[]{iv_mobile_login,iv_wechat_login},
                        new View[]{pb_waiting,rl_webview_bg,rl_mobile_bg,tv_verify_button,rl_pwd_bg,iv_scancode_login,tv_unreceive_code,view_read_privacy,tv_read_privacy});
                iv_mobile_login.setBackgroundResource(R.drawable.picture_mobile_bind);
                iv_mobile_login.setSelected(false);
                iv_wechat_login.setBackgroundResource(R.drawable.picture_wechat_binded);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv_mobile_login.getLayoutParams();
                if (params2 != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        params2.removeRule(RelativeLayout.RIGHT_OF);
                    }
                    params2.addRule(RelativeLayout.RIGHT_OF, R.id.iv_wechat_login);
                    params2.leftMargin = (int)(AppConst.X_DENSITY*30F);
                }

                break;
            // Both bound: only the phone and WeChat buttons remain, both with bound images.
            case TYPE_BOTH_LOGINED:
                setViewVisibility(new View[]{iv_mobile_login,iv_wechat_login},
                        new View[]{pb_waiting,rl_webview_bg,rl_mobile_bg,tv_verify_button,iv_scancode_login,rl_pwd_bg,tv_unreceive_code,view_read_privacy,tv_read_privacy});
                iv_mobile_login.setBackgroundResource(R.drawable.picture_mobile_binded);
                iv_mobile_login.setSelected(true);
                iv_wechat_login.setBackgroundResource(R.drawable.picture_wechat_binded);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) iv_mobile_login.getLayoutParams();
                if (params3 != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        params3.removeRule(RelativeLayout.RIGHT_OF);
                        params3.addRule(RelativeLayout.RIGHT_OF, R.id.iv_wechat_login);
                    }
                    params3.leftMargin = (int)(AppConst.X_DENSITY*30F);
                }

                break;
            // Phone form: shows the number and code rows, the get-code button and the help link,
            // and hides the other login buttons and the agreement row.
            case TYPE_MOBILE_LOGIN:
                setViewVisibility(new View[]{rl_mobile_bg,tv_verify_button,rl_pwd_bg,iv_mobile_login,tv_unreceive_code},
                        new View[]{pb_waiting,rl_webview_bg,iv_wechat_login,iv_scancode_login,iv_xiaodu_login,view_read_privacy,tv_read_privacy});

                // Listener setup is done only the first time the form is shown, so the watchers
                // and the touch listener are not attached twice.
                if (!initMobileLoginUi) {
                    initMobileLoginUi = true;
                    et_mobile_text.setOnEditorActionListener(this);
                    tv_verify_button.setOnClickListener(this);
                    tv_unreceive_code.setOnClickListener(this);
                    setupTextWatcher();
                    // A touch anywhere on the root view hides the keyboard. Returning false leaves
                    // the event for the views underneath.
                    mRootView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // 点击阴影区域也隐藏输入法
                            hideKeyboard();
                            return false;
                        }
                    });
                }//end of if ...
                // The phone button loses its RIGHT_OF rule on SDK 17 and higher and takes a larger
                // 140-unit left margin while the form is open.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_mobile_login.getLayoutParams();
                if (params != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        params.removeRule(RelativeLayout.RIGHT_OF);
                    }
                    params.leftMargin = (int)(AppConst.X_DENSITY*140F);
                }
            break;
            // These two panel types change nothing beyond the field clearing and keyboard hiding
            // done above.
            case TYPE_WECHAT_LOGIN:
                break;
            // Scan page: only the WebView area and its progress bar are shown.
            case TYPE_SCAN_LOGIN:
                setViewVisibility(new View[]{pb_waiting,rl_webview_bg},
                        new View[]{rl_mobile_bg,tv_verify_button,rl_pwd_bg,tv_unreceive_code,iv_mobile_login,iv_wechat_login,iv_scancode_login,view_read_privacy,tv_read_privacy,iv_xiaodu_login});
                if (!initScanLoginUi) {
                    initScanLoginUi = true;
                    setupWebview();
                }//end of if ...
                // Runs every time the scan page is shown, so each visit loads a new code, while
                // the WebView setup above runs only once.
                initWechatCode();
                break;
            case TYPE_VALICODE_PANEL:
                break;
            default:
                break;
        }//end of switch ...
    }

}
