/*
 * Shows a full-screen popup in which the user types a child's nickname, sends it to the server,
 * picks one of the returned pronunciations and saves that choice. showNickSetDialog builds the
 * popup and wires the views. Confirm in the input step calls getNickName, which posts the name
 * with mHandler and arms a 10-second timeout. Handler message 1000 switches to the selection step
 * (displayPylist) and builds one row per entry (showNickName); each row's Listener records namemp3
 * and pinyin. Confirm in the selection step stores the choice in BaseApplication, prunes the audio
 * folder, syncs, and closes the popup 500 ms later. The static AppConst flags isAcceptMessage,
 * isShowSystemBusy and tempBabyName carry state between the request, the handler and the save.
 */
package com.norvomex.main.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LengthFilter;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.BackEditText;
import com.dorronex.xblenglish.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Acts as the click listener for both popup buttons and as the dismiss listener of its own
 * PopupWindow, so one instance serves one popup.
 */
public class NickSetDialog implements OnClickListener, OnDismissListener {

    /**
     * What-codes for mHandler; 1000 and 1001 are also handled below without named constants.
     */
    private static final int MSG_TIME_OUT = 1;
    private static final int MSG_GETNAME_TIMEOUT = 2;
    private static final int MSG_PINYIN_SETEND = 3;
    /**
     * Values for current_step; confirm does different work in each step.
     */
    private static final int STEP_INPUT_NICK = 1;
    private static final int STEP_SELECT_PINYIN = 2;
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private TextView tv_confirm_button;
    private View view_close;
    /**
     * Set only by onDismiss, so it becomes true whichever way the popup closes.
     */
    private boolean dismissed = false;
    private LinearLayout ll_hide_bg;
    private RelativeLayout rl_content_bg;
    private TextView tv_title_text;
    public String babyname;
    private BackEditText et_nick_text;
    private TextView tv_hide_button;
    private InputMethodManager imm;
    /**
     * The Activity is held weakly, so every thisContext.get() may return null once the Activity is
     * collected; most uses sit inside catch-all try blocks.
     */
    private WeakReference<Activity> thisContext;
    /**
     * While true, the close button shows a toast instead of dismissing; cancelIntercept sets it
     * back to false.
     */
    private boolean interceptFinish = false;
    private ProgressDialog mGetNickNameProgressDialog = null;
    private RelativeLayout contentView;
    private PopupWindow adPopupWindow;
    private String pinyin;
    private String namemp3;
    /**
     * True until showNickName has picked the entry to preselect; reset at the start of each
     * rebuild.
     */
    private boolean isFirstAblePlay = true;
    private TextView tv_nickset_memo;
    private TextView tv_nicksel_memo;
    private ScrollView sv_list;
    private LinearLayout ll_namelist;
    /**
     * Time of the last accepted row tap, used by Listener to drop taps that come less than 600 ms
     * after it.
     */
    private long lastTick = 0;
    /**
     * Starts at the input step; only displayPylist moves it to the selection step, and nothing
     * moves it back.
     */
    private int current_step = STEP_INPUT_NICK;

    /**
     * Runs on the thread that created the dialog, so every case can touch views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Last step of a save: sent 500 ms after the selection-step confirm, it closes the
                // save progress dialog, tells listeners the name changed and closes the popup.
                case MSG_PINYIN_SETEND:
                    closeProDialog();
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(
                            new Intent("RECEIVE_BABY_NAME"));
                    dismissSelf();
                    break;
                // Releases the close-button block and makes the popup focusable again; exceptions
                // are swallowed because adPopupWindow may not exist yet.
                case MSG_TIME_OUT:
                    try {
                        LogUtil.i("XBLYY_PAY", "MSG_TIME_OUT--->1");
                        // 拦截关闭
                        cancelIntercept();
                    } catch (Exception e) {
                    }
                    break;
                // No reply within 10 s: stop accepting the reply, show the network error toast at
                // most once per request (getNickName sets isShowSystemBusy to true before each
                // request and this case consumes it), then close the progress dialog.
                case MSG_GETNAME_TIMEOUT:
                    AppConst.isAcceptMessage = false;
                    System.err
                            .println("ObtainNicksActivity handleMessage tick:"
                                    + System.currentTimeMillis()
                                    + ",AppConst.isAcceptMessage = false");
                    if (AppConst.isShowSystemBusy) {
                        AppConst.isShowSystemBusy = false;
                        Toast.makeText(thisContext.get(),
                                thisContext.get().getResources().getString(R.string.networkerror),
                                Toast.LENGTH_SHORT).show();
                    }
                    dismissGetNickNameProgressDialog();
                    break;
                // Reply received: close the progress dialog, switch the layout to the
                // pronunciation list and fill it. Errors while building rows are swallowed, so the
                // list may end up partly built.
                case 1000:
                    dismissGetNickNameProgressDialog();
                    displayPylist();
                    try {
                        showNickName();
                    } catch (Exception e) {
                    }
                    break;
                // Plays the first entry's audio from the fixed folder under SDPATH, but only when
                // the list holds at least two entries and that entry names a file.
                case 1001:
                    if (mBaseApplication.nickNames != null && mBaseApplication.nickNames.size() > 1) {
                        String namemp3 = mBaseApplication.nickNames.get(0).getNamemp3();
                        if (!TextUtils.isEmpty(namemp3)) {
                            SoundPool.play(AppConst.SDPATH + "/dorronex/.xblenglish/13/" + namemp3);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Reads the stored name, pinyin and audio name at construction, so values that change in
     * Service afterwards are not seen until a new instance is made.
     */
    public NickSetDialog(Activity activity) {
        thisContext = new WeakReference<Activity>(activity);
        imm = (InputMethodManager) thisContext.get().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        readBabyinfo();
    }

    /**
     * hasNickName is true exactly when a stored audio file name exists; it sets the confirm
     * button's first enabled state.
     */
    private void readBabyinfo() {
        babyname = Service.babyName;
        pinyin = Service.pinyin;
        namemp3 = Service.nameMp3;
        hasNickName = !TextUtils.isEmpty(namemp3);
    }

    /**
     * Only valid after showNickSetDialog has created adPopupWindow; update() applies the focusable
     * change to the popup that is already showing.
     */
    private void cancelIntercept() {
        interceptFinish = false;
        adPopupWindow.setFocusable(true);
        adPopupWindow.update();
    }

    /**
     * Creates the dialog on first use and only re-shows it later; the listener below nulls the
     * field again, so each close leads to a fresh dialog next time.
     */
    private void showGetNickNameProgressDialog() {
        if (mGetNickNameProgressDialog == null) {
            mGetNickNameProgressDialog = new ProgressDialog(thisContext.get());
            mGetNickNameProgressDialog.setMessage(thisContext.get().getResources().getString(R.string.getnicknameing));
            // Cancelling the pending timeout here means the timeout is dropped however the dialog
            // closes, including a dismiss by the framework.
            mGetNickNameProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mGetNickNameProgressDialog = null;
                    mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
                }
            });
            mGetNickNameProgressDialog.setCanceledOnTouchOutside(false);
            mGetNickNameProgressDialog.show();
            Utils.hideDialogNavigation(mGetNickNameProgressDialog);
        } else {
            mGetNickNameProgressDialog.show();
        }
    }

    /**
     * Safe to call twice: the field is nulled after the first dismiss, and the timeout is removed
     * even when no dialog exists.
     */
    public void dismissGetNickNameProgressDialog() {
        try {
            if (mGetNickNameProgressDialog != null) {
                mGetNickNameProgressDialog.dismiss();
                mGetNickNameProgressDialog = null;
            }
            mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
        } catch (Exception e) {
        }
    }

    /**
     * An empty tempBabyName falls back to the stored babyname; otherwise the text is sent and kept
     * in AppConst.tempBabyName, which the selection step later saves.
     */
    public void getNickName(String tempBabyName) {
        try {
            // With no network, show a two-button prompt instead: the left button opens the system
            // settings, the right one closes this popup. It returns before the click sound and
            // before any request.
            if (CheckNet.checkNet(thisContext.get()) == 0) {
                DialogAdapter adapter = new DialogAdapter() {

                    @Override
                    public void onLeftClick() {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        thisContext.get().startActivity(intent);
                    }

                    @Override
                    public void onRightClick() {
                        dismissSelf();
                    }
                };
                adapter.putParameter("leftCommand", "马上检查")
                        .putParameter("rightCommand", "下次再说")
                        .putParameter("textGravity", Gravity.LEFT | Gravity.CENTER_VERTICAL)
                        .putParameter("prompt", "唉呀,网络出了问题,不能设置\n宝宝小名读音了,请检查一下\n网络设置吧");

                DialogFactory.showSimplePromptDialog(thisContext.get(), adapter);
                return;
            }
            // Click sound for a real attempt; it only plays once the network check has passed.
            SoundPool.play("audio" + File.separator
                    + "btnsound_common.mp3");
            // Empty input reuses the stored name; if there is none either, the user is only asked
            // to enter a name.
            if (tempBabyName.length() == 0) {
                if (babyname != null && babyname.length() != 0) {
                    showGetNickNameProgressDialog();
                    AppConst.isAcceptMessage = true;
                    AppConst.isShowSystemBusy = true;
                    ApiRequests.postNickNameToServer(babyname, mHandler);
                    // Clearing first keeps a single pending timeout, so a repeat request restarts
                    // the full 10 s window instead of adding a second timer.
                    mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
                    mHandler.sendEmptyMessageDelayed(MSG_GETNAME_TIMEOUT, 10000L);
                } else
                    Toast.makeText(
                            thisContext.get(),
                            thisContext.get().getResources()
                                    .getString(R.string.inputbabyname),
                            Toast.LENGTH_SHORT).show();
            } else if (tempBabyName.equals(thisContext.get().getString(R.string.babynickname))) {
                // Text equal to the placeholder nickname string is treated like empty input.
                Toast.makeText(
                        thisContext.get(),
                        thisContext.get().getResources()
                                .getString(R.string.inputbabyname),
                        Toast.LENGTH_SHORT).show();
            } else {
                showGetNickNameProgressDialog();
                // Stored statically because the selection-step confirm reads it back as the name
                // to save.
                AppConst.tempBabyName = tempBabyName;

                AppConst.isAcceptMessage = true;
                AppConst.isShowSystemBusy = true;
                ApiRequests.postNickNameToServer(tempBabyName, mHandler);
                mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(MSG_GETNAME_TIMEOUT, 10000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.view_close:
                // While a save is blocked the close view shows a wait toast; otherwise it hides
                // the keyboard and closes the popup.
                if (interceptFinish) {
                    Toast.makeText(thisContext.get(), "正在处理中，请稍候…", Toast.LENGTH_SHORT).show();
                } else {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(et_nick_text.getWindowToken(), 0);
                    }
                    dismissSelf();
                }
                break;
            case R.id.tv_confirm_button:
                if (current_step == STEP_INPUT_NICK) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(et_nick_text.getWindowToken(), 0);
                    }
                    // Newlines, carriage returns, '|' characters and spaces are all stripped
                    // before the empty check, e.g. "Ma Ma\n" is sent as "MaMa" and "  " counts as
                    // empty.
                    String tmpStr = et_nick_text.getText().toString();
                    if (tmpStr != null) {
                        tmpStr = tmpStr.replaceAll("[\n|\r| ]", "");
                    }
                    if (TextUtils.isEmpty(tmpStr)) {
                        Toast.makeText(thisContext.get(), "小名不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        getNickName(tmpStr);
                    }
                } else if (current_step == STEP_SELECT_PINYIN) {
                    try {
                        // Disabled first so further taps cannot start a second save while the
                        // progress dialog is up.
                        tv_confirm_button.setEnabled(false);
                        // Copies the name the server was asked about into babyname, so the value
                        // shown and saved matches the chosen pronunciation list.
                        babyname = AppConst.tempBabyName;
                        hasNickName = !TextUtils.isEmpty(namemp3);
                        proDialog = ProgressDialog.show(thisContext.get(), "同步到服务器..", "保存中..请稍候....",
                                true, true);
                        proDialog.show();
                        Utils.hideDialogNavigation(proDialog);
                        // No audio file chosen: every file in the name-audio folder is deleted and
                        // the name state is set to 1.
                        if (TextUtils.isEmpty(namemp3)) {
                            mBaseApplication.setNameMp3(namemp3);
                            mBaseApplication.setPinyin(pinyin);
                            AppConst.mIsNeedShowBabyNameTips = false;
                            File fs = new File(FileUtils.NAMEMP3PATH);
                            String[] fl = fs.list();
                            // Each file name is joined onto NAMEMP3PATH directly, so that path
                            // must end with a separator.
                            if (fs.exists()) {
                                if (fl.length != 0) {
                                    for (int i = 0; i < fl.length; i++) {
                                        File fe = new File(FileUtils.NAMEMP3PATH + fl[i]);
                                        fe.delete();
                                    }
                                }
                            }
                            mBaseApplication.setNameState(1);
                        } else {
                            // Audio chosen: the choice is stored, the tips flag is set, every
                            // other file in the folder is deleted (the selected one is kept) and
                            // the name state is set to 2.
                            mBaseApplication.setNameMp3(namemp3);// 名字.mp3
                            mBaseApplication.setPinyin(pinyin);
                            AppConst.mIsNeedShowBabyNameTips = true;
                            File fs = new File(FileUtils.NAMEMP3PATH);
                            String[] fl = fs.list();
                            if (fs.exists()) {
                                // A null or empty listing means there is nothing to prune.
                                if (fl == null || fl.length == 0)
                                    ;
                                else {
                                    for (int i = 0; i < fl.length; i++) {
                                        if (!fl[i].equals(namemp3)) {
                                            File fe = new File(FileUtils.NAMEMP3PATH + fl[i]);
                                            fe.delete();
                                        }
                                    }
                                }
                            }
                            mBaseApplication.setNameState(2);
                        }
                        // Saves to memory and then to local storage before the head-change
                        // broadcast, so listeners read the new values. The stored modify counter
                        // is raised by one before the server sync, and the popup is closed 500 ms
                        // later through MSG_PINYIN_SETEND.
                        mBaseApplication.setBabyName(AppConst.tempBabyName);// 设置名字
                        mBaseApplication.saveBabyInfoToLocal();
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(
                                new Intent("RECEIVE_CHANGE_HEAD"));
                        Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
                        ApiRequests.syncLocal2Server(true, false);
                        mHandler.sendEmptyMessageDelayed(MSG_PINYIN_SETEND, 500);
                    } catch (Exception e) {
                    }
                }
                break;
        }

    }

    /**
     * Set in readBabyinfo and again on the selection-step confirm.
     */
    private boolean hasNickName;

    /**
     * Returns true only if the keyboard was active for the nickname field. Focus moves to the
     * hidden button, the keyboard is hidden, input is restarted and focus then moves to the
     * background layout, so the field does not keep focus.
     */
    private boolean hideKeyboard() {
        if (imm.isActive(et_nick_text)) { // 键盘打开
            LogUtil.d("XBLYY_BASE", "hideKeyboard true--->");
            tv_hide_button.requestFocus();
            imm.hideSoftInputFromWindow(contentView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            imm.restartInput(et_nick_text);
            ll_hide_bg.requestFocus();
            return true;

        } else
            return false;
    }

    /**
     * The view_close tag works as a one-shot guard: showNickSetDialog sets it and this clears it,
     * so a second call (for example from a later handler message) returns without dismissing
     * again.
     */
    private void dismissSelf() {
        if (view_close.getTag() == null)
            return;
        view_close.setTag(null);
        adPopupWindow.getContentView().setTag(new Object());
        // Dismissing fires onDismiss and sets dismissed; afterwards UserCenterActivity hides its
        // navigation bar again.
        adPopupWindow.dismiss();
        if(thisContext.get() instanceof UserCenterActivity) {
        	((UserCenterActivity)thisContext.get()).hideNavigation();
        }
    }

    /**
     * Any failure in the setup is swallowed, which can leave the popup shown with some fields
     * still null.
     */
    public synchronized void showNickSetDialog() {
        try {
            contentView = (RelativeLayout) LayoutInflater.from(thisContext.get()).inflate(
                    R.layout.dialog_nick_setting, null);
            // Full-width and full-height popup; the transparent background drawable keeps the
            // layout's own background visible.
            adPopupWindow = new PopupWindow(contentView,AbsoluteLayout.LayoutParams.MATCH_PARENT,
                    AbsoluteLayout.LayoutParams.MATCH_PARENT);
            adPopupWindow.setContentView(contentView);
            adPopupWindow.setFocusable(true);
            adPopupWindow.setTouchable(true);
            adPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Hides the status and navigation bars for the popup's content while keeping the
            // layout stable.
            if (Build.VERSION.SDK_INT >= 11) {
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            adPopupWindow.update();
            // The popup is shown before its views are looked up; that is fine because the views
            // come from contentView, which already exists.
            adPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            // Closes any keyboard the host Activity had open when the popup appears.
            imm.hideSoftInputFromWindow(thisContext.get().getWindow().getDecorView().getWindowToken(), 0);
            tv_confirm_button = (TextView) contentView
                    .findViewById(R.id.tv_confirm_button);
            view_close = contentView.findViewById(R.id.view_close);
            // Marks the popup as open for dismissSelf.
            view_close.setTag(new Object());
            
            tv_confirm_button.setOnClickListener(this);
            view_close.setOnClickListener(this);
            rl_content_bg = (RelativeLayout) contentView
                    .findViewById(R.id.rl_content_bg);
            ll_hide_bg = (LinearLayout) contentView.findViewById(R.id.ll_hide_bg);
            tv_title_text = (TextView) contentView
                    .findViewById(R.id.tv_title_text);
            tv_hide_button = (TextView) contentView
                    .findViewById(R.id.tv_hide_button);
            et_nick_text = (BackEditText) contentView
                    .findViewById(R.id.et_nick_text);
            tv_nickset_memo = (TextView) contentView.findViewById(R.id.tv_nickset_memo);
            tv_nicksel_memo = (TextView) contentView.findViewById(R.id.tv_nicksel_memo);
            sv_list = (ScrollView) contentView.findViewById(R.id.sv_list);
            ll_namelist = (LinearLayout) contentView.findViewById(R.id.ll_namelist);
            Utils.adaptationLayer(contentView);
            adPopupWindow.setOnDismissListener(this);
            // The confirm button starts enabled only when a stored audio name exists.
            tv_confirm_button.setEnabled(hasNickName);
            et_nick_text.setBackListener(new BackEditText.BackListener() {
                @Override
                public void back(TextView textView) {
                    hideKeyboard();
                }
            });
            // Any touch on the background closes the keyboard; returning false lets the touch
            // still reach the views underneath.
            contentView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
            // Moves focus to the background layout after 100 ms, so the nickname field does not
            // start out focused.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ll_hide_bg.requestFocus();
                }
            }, 100);
            // setText runs before the watcher is attached, so the prefill does not change the
            // button; the enable state set after it stays until the user edits the text.
            et_nick_text.setText(TextUtils.isEmpty(babyname) ? "" : babyname);
            tv_confirm_button.setEnabled(hasNickName);
            setTextWatcher();
            // setFilters replaces any filters from the layout, so this LengthFilter is the only
            // limit on the field.
            InputFilter[] filters = {new LengthFilter(thisContext.get(),12, 6)};
            et_nick_text.setFilters(filters);
        } catch (Exception e) {
        }
    }

    /**
     * Confirm is enabled for any non-empty text, including spaces only; onClick strips those and
     * rejects an empty result.
     */
    private void setTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    tv_confirm_button.setEnabled(true);
                } else {
                    tv_confirm_button.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        et_nick_text.addTextChangedListener(textWatcher);
    }

    /**
     * Runs however the popup closes, including the dismissSelf path.
     */
    @Override
    public void onDismiss() {
        dismissed = true;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Goes through the close button's click path, so it does nothing while interceptFinish blocks
     * closing and does nothing before the popup has been built.
     */
    public void dismiss() {
        if (view_close != null) {
            view_close.performClick();
        }
    }

    /**
     * Swaps the input views for the list views and moves to the selection step, so the next
     * confirm saves instead of sending the name again.
     */
    private void displayPylist() {
        tv_nickset_memo.setVisibility(View.GONE);
        et_nick_text.setVisibility(View.GONE);
        tv_nicksel_memo.setVisibility(View.VISIBLE);
        sv_list.setVisibility(View.VISIBLE);
        ll_namelist.setVisibility(View.VISIBLE);
        current_step = STEP_SELECT_PINYIN;
    }

    /**
     * Rebuilds the list from BaseApplication.nickNames. Audio requests go out first, then one row
     * per entry, and the first entry with an audio file is preselected.
     */
    private void showNickName() {
        try {
            isFirstAblePlay = true;
            ll_namelist.removeAllViews();
            LayoutParams sv_param = sv_list.getLayoutParams();
            // Only the first entry with a non-empty audio name gets mHandler; later entries pass
            // null, so at most one of these requests is handed this handler.
            if (mBaseApplication.nickNames != null && mBaseApplication.nickNames.size() != 0) {
                boolean isFirst = false;
                for (int i = 0; i < mBaseApplication.nickNames.size(); i++) {
                    String str = mBaseApplication.nickNames.get(i).getNamemp3();
                    if (!TextUtils.isEmpty(str)) {
                        ApiRequests.requestGetBabyNameMp3Url(str, isFirst ? null : mHandler);
                        isFirst = true;
                    }
                }
            }
            if (mBaseApplication.nickNames != null) {
                int count = mBaseApplication.nickNames.size();
                for (int i = 0; i < count; i++) {
                    String namemp3 = mBaseApplication.nickNames.get(i).getNamemp3();
                    String pinyin = mBaseApplication.nickNames.get(i).getPinyin();
                    RelativeLayout rl_container = new RelativeLayout(thisContext.get());

                    LinearLayout.LayoutParams rl_container_param = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Sizes are scaled by AppConst densities, e.g. with X_DENSITY 1.5 a row is
                    // (int) 136.5 = 136 px high.
                    rl_container_param.height = (int) (AppConst.X_DENSITY * 91);
                    rl_container.setLayoutParams(rl_container_param);

                    ImageView iv_voice_icon = new ImageView(thisContext.get());
                    // Id offsets keep each row's views unique and separate: icon i+102, text
                    // i+202, check mark i+302. Listener looks up the check marks by i+302, so
                    // these offsets must stay in step with it.
                    iv_voice_icon.setId(i + 102);
                    iv_voice_icon.setScaleType(ScaleType.FIT_XY);
                    iv_voice_icon
                            .setImageResource(TextUtils.isEmpty(namemp3) ? R.drawable.icon_sound_off2
                                    : R.drawable.icon_sound_on2);

                    RelativeLayout.LayoutParams iv_voice_icon_Param = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    iv_voice_icon_Param.width = iv_voice_icon_Param.height = (int) (AppConst.X_DENSITY * 84);
                    iv_voice_icon_Param.leftMargin = (int) (AppConst.X_DENSITY * 35);
                    iv_voice_icon_Param.addRule(RelativeLayout.CENTER_VERTICAL);
                    rl_container.addView(iv_voice_icon, iv_voice_icon_Param);

                    // A 1 px separator line is added under every row except the last.
                    if (i < count - 1) {
                        View line_one_pix = new View(thisContext.get());
                        line_one_pix.setBackgroundColor(Color.parseColor("#333333"));
                        RelativeLayout.LayoutParams line_one_pix_Param = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        line_one_pix_Param.leftMargin = line_one_pix_Param.rightMargin = (int) (AppConst.X_DENSITY * 50);
                        line_one_pix_Param.height = 1;
                        line_one_pix_Param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rl_container.addView(line_one_pix, line_one_pix_Param);
                    }

                    TextView tv_nick_name = new TextView(thisContext.get());
                    tv_nick_name.setSingleLine(true);
                    tv_nick_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.Y_DENSITY * 43);
                    tv_nick_name.setTextColor(thisContext.get().getResources()
                            .getColor(R.color.ziticolor));
                    tv_nick_name.setText(mBaseApplication.nickNames.get(i).getPinyin());

                    RelativeLayout.LayoutParams tv_nick_name_Param = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    tv_nick_name_Param.width = (int) (300 * AppConst.X_DENSITY);
                    tv_nick_name_Param.leftMargin = (int) (30 * AppConst.X_DENSITY);
                    tv_nick_name_Param.addRule(RelativeLayout.RIGHT_OF, iv_voice_icon.getId());
                    tv_nick_name_Param.addRule(RelativeLayout.CENTER_VERTICAL);

                    // Entries with audio are drawn in the purple accent colour; entries without
                    // audio are drawn grey, matching the muted sound icon.
                    tv_nick_name.setId(i + 202);
                    tv_nick_name.setTextColor(Color
                            .parseColor(TextUtils.isEmpty(namemp3) ? "#999999" : "#9a62ff"));
                    rl_container.addView(tv_nick_name, tv_nick_name_Param);

                    ImageView iv_select_icon = new ImageView(thisContext.get());
                    iv_select_icon.setScaleType(ScaleType.FIT_XY);
                    iv_select_icon.setImageDrawable(null);
                    iv_select_icon.setId(i + 302);
                    RelativeLayout.LayoutParams iv_select_icon_Param = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    iv_select_icon_Param.width = iv_select_icon_Param.height = (int) (AppConst.X_DENSITY * 50);
                    iv_select_icon_Param.rightMargin = (int) (AppConst.X_DENSITY * 50);
                    iv_select_icon_Param.addRule(RelativeLayout.CENTER_VERTICAL);
                    iv_select_icon_Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rl_container.addView(iv_select_icon, iv_select_icon_Param);

                    ImageView iv_is_default = new ImageView(thisContext.get());
                    iv_is_default.setScaleType(ScaleType.FIT_CENTER);
                    // The first row with audio becomes the current choice and gets the check mark;
                    // e.g. for audio names ["", "b.mp3", "c.mp3"] row 1 is checked and namemp3
                    // becomes "b.mp3".
                    if (!TextUtils.isEmpty(namemp3)) {
                        if (isFirstAblePlay) {
                            isFirstAblePlay = false;
                            this.namemp3 = namemp3;
                            this.pinyin = pinyin;
                            Drawable drawable = new BitmapDrawable(Utils.readBitMap(thisContext.get(),
                                    R.drawable.icon_select2));
                            iv_select_icon.setImageDrawable(drawable);
                        }
                        iv_is_default.setImageDrawable(null);
                    }

                    RelativeLayout.LayoutParams iv_is_default_Param = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    iv_is_default_Param.width = (int) (AppConst.X_DENSITY * 120);
                    iv_is_default_Param.addRule(RelativeLayout.RIGHT_OF, tv_nick_name.getId());
                    iv_is_default_Param.addRule(RelativeLayout.LEFT_OF, iv_select_icon.getId());
                    iv_is_default_Param.addRule(RelativeLayout.CENTER_VERTICAL);

                    rl_container.addView(iv_is_default, iv_is_default_Param);

                    ll_namelist.addView(rl_container);
                    // After the last row, if no entry had audio, the choice falls back to entry
                    // 0's values but no check mark is shown.
                    if (i == mBaseApplication.nickNames.size() - 1) {
                        try {
                            if (isFirstAblePlay) {
                                this.namemp3 = mBaseApplication.nickNames.get(0).getNamemp3();
                                this.pinyin = mBaseApplication.nickNames.get(0).getPinyin();
                                isFirstAblePlay = false;
                            }
                        } catch (Exception e) {
                        }
                    }
                    rl_container.setOnClickListener(new Listener(i));
                }
            } else if (sv_param != null)
                sv_param.height = 0;

        } catch (Exception e) {
        }
    }

    /**
     * Click handler for one list row; it remembers the row index it was made for.
     */
    class Listener implements OnClickListener {
        int postion;

        public Listener(int postion) {
            this.postion = postion;
        }

        @Override
        public void onClick(View v) {
            // Drops taps within 600 ms of the last accepted one: after an accepted tap at t=1000,
            // a tap at 1400 is ignored and lastTick stays 1000, so a tap at 1650 is accepted.
            if (System.currentTimeMillis() - lastTick < 600)
                return;
            else
                lastTick = System.currentTimeMillis();
            // Shows the check mark only on the tapped row by clearing all the others; a row whose
            // view is not found is skipped.
            for (int i = 0; i < mBaseApplication.nickNames.size(); i++) {
                ImageView tmp = (ImageView) contentView.findViewById(i + 302);
                if (tmp != null) {
                    tmp.setImageResource(i == postion ? R.drawable.icon_select2 : 0);
                }
            }
            // Replaces the current choice with this row's values and plays its audio when the row
            // has a file name.
            namemp3 = mBaseApplication.nickNames.get(postion).getNamemp3();
            pinyin = mBaseApplication.nickNames.get(postion).getPinyin();
            if (!TextUtils.isEmpty(namemp3)) {
                SoundPool.play(AppConst.SDPATH + "/dorronex/.xblenglish/13/" + namemp3);
            }
        }
    }

    /**
     * Safe to call more than once: the field is nulled after the first dismiss.
     */
    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Save progress dialog, created by the selection-step confirm and closed by closeProDialog.
     */
    private ProgressDialog proDialog;

}
