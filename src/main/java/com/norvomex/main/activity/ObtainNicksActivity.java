/*
 * Lets the user type a nickname of up to six characters, posts it to the server and waits for one
 * of two outcomes while a progress dialog is shown. The wait ends either with an UPDATE_NAME local
 * broadcast, which dismisses the dialog, finishes this screen and opens NickNameActivity, or with
 * the MSG_GETNAME message on the handler 15 seconds later, which clears AppConst.isAcceptMessage,
 * may toast a network error and dismisses the dialog. The static AppConst flags are shared with
 * code outside this class. The receiver is registered in onCreate and must be unregistered in
 * onDestroy.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.File;

public class ObtainNicksActivity extends BaseActivity implements View.OnClickListener {

    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private ProgressDialog mGetNickNameProgressDialog = null;
    /**
     * What the handler treats as the 15-second reply timeout; it is queued after each post and
     * removed whenever the dialog goes away.
     */
    public static final int MSG_GETNAME = 10002;

    /**
     * Local broadcast action that ends the wait successfully: on receipt the dialog is dismissed
     * and NickNameActivity is opened.
     */
    public static final String UPDATE_NAME = "norvomex_update_name";
    /**
     * Copied from Service.babyName at the end of onCreate; getNickName posts it when it is handed
     * an empty name.
     */
    public String babyname;

    private RelativeLayout layout_title;
    private Button mBackBtn;
    private TextView tv_title_text;
    private View rl_laba_bg;
    private View view_laba_logo;
    private TextView tv_laba_text;
    private EditText et_nickname;
    private View view_clear_button;
    private TextView tv_nickname_button;

    private InputMethodManager imm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nickname_input_layout);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // prepareViews must run before setRowGeom, which resizes the view fields that prepareViews
        // assigns and would otherwise receive nulls.
        prepareViews();
        setRowGeom();
        // Paired with the unregisterReceiver call in onDestroy, so broadcasts stop reaching this
        // screen once it is destroyed.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{UPDATE_NAME}, broadcastReceiver);

        // Assigned after prepareViews, so prepareViews reads Service.babyName directly rather than
        // this field.
        babyname = Service.babyName;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Resizes each view through the Utils helpers, passing each integer through unchanged; the
     * input field and the submit button share the same value.
     */
    private void setRowGeom() {
        Utils.scalParamFixXy(layout_title, 48);
        Utils.scalParamFix(mBackBtn, 49);
        Utils.scalParamFix(rl_laba_bg, 48);
        Utils.scalParamFix(view_laba_logo, 49);
        Utils.scalParamFix(tv_laba_text, 49);
        View[] listTop = new View[]{et_nickname, tv_nickname_button};
        for (int i = 0; i < listTop.length; i++) {
            Utils.scalParamFix(listTop[i], 51);
        }
        Utils.scalParamFix(view_clear_button, 54);
    }

    private void prepareViews() {
        //标题栏
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        mBackBtn = (Button) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
        //主体
        rl_laba_bg = findViewById(R.id.rl_laba_bg);
        view_laba_logo = findViewById(R.id.view_laba_logo);
        tv_laba_text = (TextView) findViewById(R.id.tv_laba_text);
        tv_laba_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        // Limits what the field holds to six characters.
        et_nickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        view_clear_button = findViewById(R.id.view_clear_button);
        view_clear_button.setOnClickListener(this);
        String nicknamebuffer = "";
        // If Service.babyName is null, length() throws, the empty catch swallows it and
        // nicknamebuffer stays null, which disables the button below.
        try {
            nicknamebuffer = Service.babyName;
            et_nickname.setText(nicknamebuffer);
            et_nickname.setSelection(nicknamebuffer.length());
        } catch (Exception e) {
        }
        tv_nickname_button = (TextView) findViewById(R.id.tv_nickname_button);
        tv_nickname_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        tv_nickname_button.setOnClickListener(this);
        // Sets the button's initial state from the prefilled text, because the watcher only reacts
        // to later edits; when the text is empty only enabled is changed and the layout's own
        // background stays.
        if (TextUtils.isEmpty(nicknamebuffer)) {
            tv_nickname_button.setEnabled(false);
        } else {
            tv_nickname_button.setBackgroundResource(R.drawable.rect_all_orange_selecter);
            tv_nickname_button.setEnabled(true);
        }
        setTextWatcher();
    }

    private void setTextWatcher() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the button enabled exactly while the field has text, swapping the
                // background to match; clearing the field through the clear button disables it
                // again.
                if (s.length() > 0) {
                    tv_nickname_button.setBackgroundResource(R.drawable.rect_all_orange_selecter);
                    tv_nickname_button.setEnabled(true);
                } else {
                    tv_nickname_button.setBackgroundResource(R.drawable.disable_button_style);
                    tv_nickname_button.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        et_nickname.addTextChangedListener(watcher);
    }

    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and consumes the key, so the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Creates the dialog lazily and reuses it if it still exists. Outside touches cannot close it,
     * but any dismissal, including a back press, runs the listener, which nulls the field and
     * cancels the pending timeout.
     */
    private void showGetNickNameProgressDialog() {
        if (mGetNickNameProgressDialog == null) {
            mGetNickNameProgressDialog = new ProgressDialog(this);
            mGetNickNameProgressDialog.setMessage(getResources().getString(R.string.getnicknameing));
            mGetNickNameProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mGetNickNameProgressDialog = null;
                    handler.removeMessages(MSG_GETNAME);
                }
            });
            mGetNickNameProgressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕不消失
            mGetNickNameProgressDialog.show();
        } else {
            mGetNickNameProgressDialog.show();
        }
    }

    /**
     * Can be called when no dialog exists; it still removes a queued timeout. Any exception while
     * dismissing is swallowed.
     */
    public void dismissGetNickNameProgressDialog() {
        try {
            if (mGetNickNameProgressDialog != null) {
                mGetNickNameProgressDialog.dismiss();
                mGetNickNameProgressDialog = null;
            }
            handler.removeMessages(MSG_GETNAME);
        } catch (Exception e) {
        }
    }

    /**
     * With no network, CheckNet.checkNet returns 0 and only a toast is shown. Otherwise an empty
     * argument falls back to babyname, and a name equal to the babynickname string is rejected.
     * onClick never passes an empty string, because it checks TextUtils.isEmpty first.
     */
    public void getNickName(String tempBabyName) {
        if (CheckNet.checkNet(this) == 0) {
            Toast.makeText(this, getString(R.string.netsettings), Toast.LENGTH_SHORT).show();
        } else {
            SoundPool.play("audio" + File.separator + "btnsound_common.mp3");
            if (tempBabyName.length() == 0) {
                if (babyname != null && babyname.length() != 0) {
                    showGetNickNameProgressDialog();
                    // The flags are raised before posting, so the timeout handler can tell whether
                    // the wait is still open.
                    AppConst.isAcceptMessage = true;
                    AppConst.isShowSystemBusy = true;
                    ApiRequests.postNickNameToServer(babyname, null);
                    handler.removeMessages(MSG_GETNAME);
                    handler.sendEmptyMessageDelayed(MSG_GETNAME, 15000L);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.inputbabyname), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (tempBabyName.equals(getString(R.string.babynickname))) {
                    Toast.makeText(this, getResources().getString(R.string.inputbabyname), Toast.LENGTH_SHORT).show();
                } else {
                    showGetNickNameProgressDialog();
                    // AppConst.tempBabyName is set only on this branch; the babyname fallback
                    // above leaves it unchanged.
                    AppConst.tempBabyName = tempBabyName;
                    AppConst.isAcceptMessage = true;
                    AppConst.isShowSystemBusy = true;
                    ApiRequests.postNickNameToServer(tempBabyName, null);
                    // Removing before sending keeps a single pending timeout: taps at 0 s and 5 s
                    // give one timeout at 20 s, not two.
                    handler.removeMessages(MSG_GETNAME);
                    handler.sendEmptyMessageDelayed(MSG_GETNAME, 15000L);
                }
            }
            // Logged for every attempt made with a network connection, rejected names included.
            StatService.onEvent(getApplicationContext(), "shezhibtn", "shezhi_getName", 1);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GETNAME:
                    AppConst.isAcceptMessage = false;
                    System.err.println("ObtainNicksActivity handleMessage tick:" + System.currentTimeMillis() + ",AppConst.isAcceptMessage = false");
                    // The error toast appears only if isShowSystemBusy is still true when the
                    // timer fires; clearing the flag first stops a second toast.
                    if (AppConst.isShowSystemBusy) {
                        AppConst.isShowSystemBusy = false;
                        Toast.makeText(ObtainNicksActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                    }
                    dismissGetNickNameProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UPDATE_NAME)) {
                // Dismissing first also removes the queued MSG_GETNAME, so no late network-error
                // toast follows a successful reply.
                dismissGetNickNameProgressDialog();
                finish();
                Intent i = new Intent(ObtainNicksActivity.this, NickNameActivity.class);
                startActivityForResult(i, 2);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
                finish();
                break;
            case R.id.view_clear_button:
                // Emptying the field fires the watcher, which disables the submit button.
                et_nickname.setText("");
                break;
            case R.id.tv_nickname_button:
                imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
                String name = et_nickname.getText().toString();
                if (name != null) {
                    // The character class removes newlines, carriage returns, spaces and also '|'
                    // characters; for example " a b|c " becomes "abc".
                    name = name.replaceAll("[\n|\r| ]", "");
                }
                // Input made only of spaces or line breaks is empty after stripping and is
                // rejected here.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "小名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getNickName(name);
                }
                break;
            default:
                break;
        }
    }
}
