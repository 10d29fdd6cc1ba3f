package com.norvomex.main.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

/**
 * 关于 fragment
 */
public class MyAboutFragment extends BaseFragment implements OnClickListener {

  /**
   * Filled by MyAboutFragment_ViewBinding from the matching resource ids and set to null by its
   * unbind.
   */
  TextView tv_version;
  TextView tv_userid;
  View kf;
  TextView tv_customer_rednum;

  private int app_details_show = 0;

  @Override protected int getLayoutName() {
    return R.layout.fragment_about_new;
  }

  @Override protected boolean isNeedShowLoadingView() {
    return false;
  }

  @Override protected String getUiName() {
    return "p7";
  }

  @Override protected void init() {
    // 版本号
    try {
      tv_version.setText("v" + AppConst.CURRENT_VERSION);

      TextView tv_privacy = (TextView) mRootView.findViewById(R.id.tv_privacy);
      String spanText = "小伴龙隐私协议";
      SpannableString spanString = new SpannableString(spanText);
      ClickableSpan clickableSpan = new Clickable(new OnClickListener() {
        @Override public void onClick(View v) {
          startActivity(new Intent(getActivity(), PrivacyActivity.class));
          StatService.onEvent(mContext, "per_about_privacy", "click", 1);
        }
      });
      // The span starts at index 3 of the seven-character text, so only the last four characters
      // are clickable and styled, while the first three stay plain.
      spanString.setSpan(clickableSpan, 3, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv_privacy.setText(spanString);
      // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
      // the link would not respond.
      tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
    } catch (Exception e) {
    }

    mRootView.findViewById(R.id.tv_copy_right).setOnClickListener(this);
    Utils.adaptationLayer(mRootView);
    kf.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
    // Service.uid is read again on every resume, so the shown id follows later changes. The null
    // check skips the update whenever the field is unset.
    if (tv_userid != null) tv_userid.setText("Id:" + Service.uid);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_privacy:
        startActivity(new Intent(mContext, PrivacyActivity.class));
        break;
      case R.id.tv_copy_right:
        // Post-increment compares the old count, then adds one. With LogUtil.DEBUG true the dialog
        // opens when the old count mod 3 is 2, on taps 3, 6, 9 and so on. Otherwise it opens when
        // the old count mod 20 is 19, on taps 20, 40 and so on.
        if (app_details_show++ % (LogUtil.DEBUG ? 3 : 20) == (LogUtil.DEBUG ? 2 : 19)) {
          StringBuilder sb = new StringBuilder();
          sb.append("--------用户及设备信息--------\n");
          sb.append("uid:" + Service.uid + "\n");
          // The phone line is added only for a non-empty Service.phone. Every other line is always
          // written, and a null value prints as "null".
          if (!TextUtils.isEmpty(Service.phone)) {
            sb.append("phone:" + Service.phone + "\n");
          }
          sb.append("channel:" + Service.BaiduMobAd_CHANNEL + "\n");
          sb.append("version:" + AppConst.CURRENT_VERSION + "\n");
          sb.append("device:" + Service.device + "\n");
          sb.append("deviceId:" + Utils.getDeviceId(v.getContext()) + "\n");
          sb.append("androidId:" + Utils.getAndroidId(v.getContext()) + "\n");
          sb.append("screeWidth:" + AppConst.SCREEN_WIDTH + "\n");
          sb.append("screeHeight:" + AppConst.SCREEN_HEIGHT + "\n");
          sb.append("os:" + Utils.getDeviceOsversion() + "\n");
          sb.append("manufacturer:" + Utils.getDeviceManufacturer() + "\n");
          sb.append("model:" + Utils.getDeviceModel() + "\n");
          sb.append("CPU_ABI:" + Build.CPU_ABI + "\n");
          // The last line has no trailing newline.
          sb.append("CPU_ABI2:" + Build.CPU_ABI2);
          String message = sb.toString();
          AlertDialog.Builder appInfoBuilder = new AlertDialog.Builder(v.getContext());
          appInfoBuilder.setTitle("app信息" + (LogUtil.DEBUG ? "(当前为Debug版本)" : ""));
          appInfoBuilder.setMessage(message);
          // The listener does nothing. The dialog closes itself when the button is pressed.
          appInfoBuilder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
          });
          appInfoBuilder.show();
        }
        break;
    }
  }

  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // The action is read and discarded, so a received broadcast changes nothing.
      intent.getAction();
    }
  };


  @Override public void onDestroy() {
    super.onDestroy();
    LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
  }


  /**
   * 隐私协议可点击文字（无下划线）
   */
  class Clickable extends ClickableSpan implements OnClickListener {
    /**
     * Listener that every click on the span is forwarded to, fixed at construction.
     */
    private final OnClickListener mListener;

    public Clickable(OnClickListener l) {
      mListener = l;
    }

    /*
     * <p>Performs the click action associated with this span.</p>
     */
    @Override public void onClick(View v) {
      // After the listener runs, the view is hidden and shown again, ending VISIBLE.
      mListener.onClick(v);
      v.setVisibility(View.GONE);
      v.setVisibility(View.VISIBLE);
    }

    /*
     * changes the font color
     */
    @Override public void updateDrawState(TextPaint ds) {
      // Removes the default link underline and any shadow, then sets the span's text color to
      // #0099e8.
      ds.setUnderlineText(false);
      ds.clearShadowLayer();
      ds.setColor(Color.parseColor("#0099e8"));
    }
  }
}
