/*
 * Builds the about page. init fills the version, the description and two contact lines, then turns
 * three bracketed agreement titles into links that open PrivacyActivity with a startUrl taken from
 * Utils. Most views come from fields assigned by AboutUsFragment_ViewBinding; tv_privacy is looked
 * up directly from mRootView. onClick switches on the view id: repeated taps on tv_copy_right2
 * open a dialog of user and device details that can be copied, and the report text opens
 * CrimeReportPopupwin. onDestroy unregisters the receiver from LocalBroadcast.
 */
package com.norvomex.main.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.dialog.CrimeReportPopupwin;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.yuyin.taisdk.TaiSpeech;
import com.dorronex.xblenglish.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    public AboutUsFragment() {
    }

    /**
     * This receiver is unregistered from LocalBroadcast in onDestroy; onReceive reads the action
     * and returns early when it is null.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action) {
                return;
            }
        }

    };
    /**
     * Tap counter for tv_copy_right2. It only grows, and onClick tests it modulo 3 in debug builds
     * or modulo 20 otherwise.
     */
    private int app_details_show = 0;
    TextView tv_version;
    TextView tv_customer_rednum, tv_main_content, tv_contact2, tv_contact5;
    TextView tv_crime_report;

    View kf;

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected String getUiName() {
        return "p7";
    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    protected void init() {

        // An exception thrown while setting up the texts is swallowed and skips the rest of this
        // block, but the listeners wired after the catch are still set.
        try {
            tv_version.setText("版本:" + AppConst.CURRENT_VERSION);
            tv_main_content.setText("我们是一个热爱儿童事业的团队。为孩子们创造价值，是我们始终坚持不懈追逐的梦想。\n" +
                    "希望我们的努力，能给予学龄前的孩子更多正面、积极、有价值的影响。愿天底的孩子都拥有美好、健康的成长环境。");
            final TextView tv_privacy = mRootView.findViewById(R.id.tv_privacy);
            // Html.fromHtml renders the font tag, so only the number after the label is drawn in
            // the highlight colour; the full-width spaces and &nbsp; entities pad the labels.
            tv_contact2.setText(Html.fromHtml("电　　　话:<font color='#33AAFB'>0000-00000000</font>"));
            tv_contact5.setText(Html.fromHtml("举&nbsp;报&nbsp;&nbsp;电&nbsp;话:<font color='#33AAFB'>0000-00000000</font>"));
            // The setSpan calls below depend on fixed offsets in this text: 0–13, 14–24 and 25–36
            // each cover one 《…》 title, and the separators 、 at 13 and 和 at 24 stay unlinked.
            // Editing the text means recomputing those ranges.
            final SpannableString spannableString = new SpannableString("《小伴龙用户隐私保护协议》、《用户服务使用协议》和《小伴龙会员服务协议》");
            // Inside init this local class shadows the member class of the same name, so the spans
            // below use it: it forwards the tap and draws the link in #1881db with no underline or
            // shadow.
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
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                    ds.setColor(Color.parseColor("#1881db"));
                }
            }
            // The first title covers characters 0 up to 13, the whole 13-character 《…》, and passes
            // Utils.getPrivacyXieyi as startUrl. After launching, each listener sets the same
            // spannable text and LinkMovementMethod on tv_privacy again.
            spannableString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", Utils.getPrivacyXieyi());
                    intent.setClass(mContext, PrivacyActivity.class);
                    startActivity(intent);
                    tv_privacy.setText(spannableString);
                    tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }), 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second title covers offsets 14 to 24 and passes Utils.getUserXieyi as startUrl.
            spannableString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", Utils.getUserXieyi());
                    intent.setClass(mContext, PrivacyActivity.class);
                    startActivity(intent);
                    tv_privacy.setText(spannableString);
                    tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }), 14, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The third title covers offsets 25 to 36, which is the end of the string, and passes
            // Utils.getMemberXieyi.
            spannableString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", Utils.getMemberXieyi());
                    intent.setClass(mContext, PrivacyActivity.class);
                    startActivity(intent);
                    tv_privacy.setText(spannableString);
                    tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }), 25, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_privacy.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
            tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
        mRootView.findViewById(R.id.tv_copy_right2).setOnClickListener(this);
        Utils.adaptationLayer(mRootView);
        kf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        //投诉举报
        tv_crime_report.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy_right2:
                //记录点击次数
                if (app_details_show++ % (LogUtil.DEBUG ? 3 : 20) == (LogUtil.DEBUG ? 2 : 19)) {
                    // Final so that the dialog button listener can copy this same text.
                    final StringBuilder sb = new StringBuilder();
                    sb.append("--------用户及设备信息--------\n");
                    sb.append("uid:").append(Service.uid).append("\n");
                    sb.append("relate_uid:").append(Service.relate_uid).append("\n");
                    // The phone line is added only when Service.phone is non-empty.
                    if (!TextUtils.isEmpty(Service.phone)) {
                        sb.append("phone:").append(Service.phone).append("\n");
                    }
                    sb.append("channel:").append(Service.BaiduMobAd_CHANNEL).append("\n");
                    sb.append("version:").append(AppConst.CURRENT_VERSION).append("\n");
                    sb.append("support Miit-Msa sdk:").append(Service.supportMiit).append("\n");
                    sb.append("oaid:").append(Service.oaid).append("\n");
                    sb.append("device:").append(Service.device).append("\n");
                    sb.append("deviceId:").append(Utils.getDeviceId(v.getContext())).append("\n");
                    // passport_id is read as milliseconds since the epoch and shown next to its
                    // raw value as local time in yyyy-MM-dd HH:mm:ss.
                    String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Service.passport_id));
                    sb.append("passportId:").append(Service.passport_id).append("(").append(timeStr).append(")\n");
                    sb.append("androidId:").append(Utils.getAndroidId(v.getContext())).append("\n");
                    // StringBuilder would append a null string as the text null, so a null or
                    // empty pushcid becomes an empty string.
                    sb.append("pushCid:").append(TextUtils.isEmpty(Service.pushcid) ? "" : Service.pushcid).append("\n");
                    sb.append("screeWidth:").append(AppConst.SCREEN_WIDTH).append("\n");
                    sb.append("screeHeight:").append(AppConst.SCREEN_HEIGHT).append("\n");
                    sb.append("X_DENSITY:").append(AppConst.X_DENSITY).append("\n");
                    sb.append("Y_DENSITY:").append(AppConst.Y_DENSITY).append("\n");
                    sb.append("os:").append(Utils.getDeviceOsversion()).append("\n");
                    sb.append("manufacturer:").append(Utils.getDeviceManufacturer()).append("\n");
                    sb.append("model:").append(Utils.getDeviceModel()).append("\n");
                    sb.append("txy appid:").append(TaiSpeech.getAppId()).append("\n");
                    // ProductId is added only for channels whose name contains youxuepai.
                    if (Service.BaiduMobAd_CHANNEL.contains("youxuepai"))
                        sb.append("ProductId:").append(Service.ProductId).append("\n");
                    sb.append("CPU_ABI:").append(Build.CPU_ABI).append("\n");
                    sb.append("CPU_ABI2:").append(Build.CPU_ABI2);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
                    dialog.setTitle("app信息" + (LogUtil.DEBUG ? "(当前为Debug版本)" : ""));
                    dialog.setMessage(sb.toString());

                    // The single button copies the whole message to the clipboard as the dialog
                    // closes.
                    dialog.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Utils.copy2Clipboard(mContext, sb.toString());
                        }
                    });

                    // Back presses and outside taps don't close the dialog, so the button is the
                    // only way out.
                    dialog.setCancelable(false);
                    dialog.show();
                }

                break;
            // Opens PrivacyActivity without a startUrl extra, unlike the span links in init.
            case R.id.tv_privacy:
                startActivity(new Intent(mContext, PrivacyActivity.class));
                break;
            case R.id.tv_crime_report:
                CrimeReportPopupwin.newInstance(getActivity()).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Member version of the span. After forwarding the tap, it sets the clicked view to GONE and
     * then back to VISIBLE, and it draws the link in #0099e8. Within init, the local class of the
     * same name is used instead.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
            v.setVisibility(View.GONE);
            v.setVisibility(View.VISIBLE);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#0099e8"));
        }
    }
}
