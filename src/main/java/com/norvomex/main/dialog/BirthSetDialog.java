/*
 * Shows a full-screen popup with a DatePicker for editing a birth date held as a year-month-day
 * string. setBirth must be called before showing, because both showing and confirming read the
 * birth field it sets. Confirming a changed date stores it in Service.birthday, bumps a
 * modification counter, starts a sync to the server and sends a broadcast. It then shows a
 * progress dialog that a Handler message closes, together with the popup, 500 ms later.
 * onDateChanged keeps the selection current and refuses dates that fail Utils.isValidDate.
 */
package com.norvomex.main.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.Service;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.picker.DateUtil;
import com.dorronex.xblenglish.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

public class BirthSetDialog implements View.OnClickListener, PopupWindow.OnDismissListener, DatePicker.OnDateChangedListener{
    private WeakReference<Activity> thisContext;
    private PopupWindow adPopupWindow;

    private RelativeLayout rl_content_bg;
    private View view_close ;
    private TextView tv_title_text;

    private DatePicker dp_birth;

    private TextView tv_confirm_button;

    /**
     * birth tracks the picker's current selection; initbirth is the snapshot taken in setBirth and
     * is compared with birth on confirm to decide whether anything changed.
     */
    private String birth;
    private String initbirth;
    private ProgressDialog proDialog;

    /**
     * A null or empty value falls back to today's date from Utils.getCurrDateStr, so the picker
     * always has a date to start from.
     */
    public void setBirth(String birth) {
        this.birth = birth;
        if(TextUtils.isEmpty(this.birth)){
            this.birth = Utils.getCurrDateStr();
        }
        this.initbirth = this.birth;
    }

    public BirthSetDialog(Activity _context) {
        thisContext = new WeakReference<Activity>(_context);
    }
    private boolean dismissed = false;

    private static final int MSG_DISMISS_DIALOG = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so the
     * delayed dismissal runs on that thread.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    closeProDialog();
                    dismissSelf();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_close:
                dismissSelf();
                break;
            case R.id.tv_confirm_button:
                // An unchanged date closes the popup with no network work. Service.birthday is
                // assigned before the sync call and the broadcast. The close is scheduled after a
                // fixed 500 ms and does not wait for the sync to finish.
                if(!birth.equalsIgnoreCase(initbirth)){
                    // Indeterminate and cancelable, so the user can close the progress dialog
                    // before the scheduled dismissal; closeProDialog copes with that.
                    proDialog = ProgressDialog.show(thisContext.get(), "同步到服务器..", "保存中..请稍候....", true, true);
                    proDialog.show();
                    Utils.hideDialogNavigation(proDialog);
                    Service.birthday = birth;
                    Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
                    ApiRequests.syncLocal2Server(true, false);
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_SET_BIRTH"));
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 500);
                }else{
                    dismissSelf();
                }
                break;
        }
    }

    /**
     * Same one-shot guard as the close tag elsewhere: the tag is armed when shown and cleared on
     * the first dismissal, so later calls return at once.
     */
    private void dismissSelf() {
        if(view_close.getTag() == null) return;
        view_close.setTag(null);
        adPopupWindow.getContentView().setTag(new Object());
        adPopupWindow.dismiss();
        if(thisContext.get() instanceof UserCenterActivity){
            ((UserCenterActivity)thisContext.get()).hideNavigation();
        }
    }

    /**
     * The picker is filled from birth after the popup is shown. Its month index is zero-based, so
     * a stored month 3 becomes index 2.
     */
    public synchronized void showBirthSetDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(thisContext.get());
            RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.dialog_birth_setting2, null);
            adPopupWindow = new PopupWindow(ll, -1, -1);
            adPopupWindow.setContentView(ll);
            adPopupWindow.setFocusable(true);
            adPopupWindow.setTouchable(true);
            adPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                ll.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

                        | View.SYSTEM_UI_FLAG_FULLSCREEN//全屏显示不会被挤压

                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                );
            }
            adPopupWindow.update();
            adPopupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
            tv_confirm_button = (TextView) ll.findViewById(R.id.tv_confirm_button);
            view_close = ll.findViewById(R.id.view_close);
            dp_birth = (DatePicker) ll.findViewById(R.id.dp_birth);
            view_close.setTag(new Object());
            tv_confirm_button.setOnClickListener(this);
            view_close.setOnClickListener(this);

            rl_content_bg = (RelativeLayout) ll.findViewById(R.id.rl_content_bg);
            tv_title_text = (TextView) ll.findViewById(R.id.tv_title_text);

            Utils.adaptationLayer(ll);
            adPopupWindow.setOnDismissListener(this);

            List<Integer> datesInfo = DateUtil.getDateForString(birth);
            dp_birth.init(datesInfo.get(0), datesInfo.get(1) - 1, datesInfo.get(2), this);
            // Walks the DatePicker's internal layout: its first child, then that child's first
            // child, which holds the NumberPickers. A different platform layout causes a
            // ClassCastException, which the outer catch swallows, leaving the remaining styling
            // undone.
            LinearLayout dp_ll = (LinearLayout)dp_birth.getChildAt(0);
            LinearLayout dp_ll2 = (LinearLayout)dp_ll.getChildAt(0);
            for (int i = 0; i < dp_ll2.getChildCount(); i++) {
                NumberPicker picker = (NumberPicker)dp_ll2.getChildAt(i);
                if(picker != null){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)picker.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    if(android.os.Build.VERSION.SDK_INT > 17){
                        params.setMarginStart(0);
                        params.setMarginEnd(0);
                    }
                }
                // Recolor the picker's selection divider through reflection
                Field[] df = NumberPicker.class.getDeclaredFields();
                // Matched by field name; if no field has that name, the picker keeps its platform
                // divider. The loop breaks after the first match.
                for (Field field : df) {
                    if(field.getName().equals("mSelectionDivider")){
                        field.setAccessible(true);
                        try {
                            field.set(picker, new ColorDrawable(Color.parseColor("#dddddd")));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onDismiss() {
        dismissed = true;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void dismiss(){
        if(view_close != null)
            view_close.performClick();
    }

    /**
     * Clears the field after dismissing, so a repeat call is a no-op.
     */
    private void closeProDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }


    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        birth = year+"-"+String.format("%02d", monthOfYear + 1)+"-"+String.format("%02d", dayOfMonth);
        String realBirth = year+"-"+String.format("%02d", monthOfYear + 1)+"-"+String.format("%02d", dayOfMonth);
        if(Utils.isValidDate(realBirth)){
            birth = realBirth;
        }else{
            birth = initbirth;
            List<Integer> datesInfo = DateUtil.getDateForString(Utils.getCurrDateStr());
            dp_birth.updateDate(datesInfo.get(0), datesInfo.get(1) - 1, datesInfo.get(2));
            Toast.makeText(BirthSetDialog.this.thisContext.get(), "不能设置未来日期哦~", Toast.LENGTH_SHORT).show();
        }
    }
}
