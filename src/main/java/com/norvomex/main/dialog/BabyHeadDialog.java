/*
 * Shows a full-screen popup where the user sets a child's head image, filling its image view from
 * a saved local file, a remote image address or a gender-based default picture. The take-photo and
 * select-photo buttons do no image work here; they only send local broadcasts for a receiver
 * elsewhere to handle. showBabyHeadDialog must run first, because it binds every view field that
 * the other methods read. Closing goes through dismissSelf, which uses the close view's tag as a
 * one-shot guard, and onDismiss records the closed state for isDismissed.
 */
package com.norvomex.main.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

public class BabyHeadDialog implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Each use calls get(), which returns null once the activity is collected; the resulting
     * exceptions in the image-loading code are swallowed by its catch blocks.
     */
    private WeakReference<Activity> thisContext;
    private PopupWindow adPopupWindow;

    private RelativeLayout rl_content_bg;
    private View view_close ;
    private TextView tv_title_text;

    private TextView tv_takephoto;
    private TextView tv_selectphoto;

    private ImageView iv_head_image;

    public BabyHeadDialog(Activity _context) {
        thisContext = new WeakReference<Activity>(_context);
    }
    /**
     * Set only by onDismiss and never reset, so isDismissed stays true even if the same instance
     * is shown again.
     */
    private boolean dismissed = false;

    @Override
    public void onClick(View v) {
        // The popup stays open after either photo button is pressed; only the close view ends it.
        switch (v.getId()) {
            case R.id.view_close:
                dismissSelf();
                break;
            case R.id.tv_takephoto:
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_TAKE_PHOTO"));
                break;
            case R.id.tv_selectphoto:
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHECK_PHOTO"));
                break;
        }
    }

    /**
     * Does nothing if the file is absent or showBabyHeadDialog has not yet bound iv_head_image.
     * The boy placeholder is set first, so it stays visible when decoding returns null. The
     * circular drawable takes its size from the view's layout params. Any exception is swallowed,
     * leaving the current image as is.
     */
    public void refreshBabyHead(){
        try {
            if(Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)){
                if(iv_head_image != null){
                    iv_head_image.setImageResource(R.drawable.picture_boy_head);
                    FileInputStream fis = new FileInputStream(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg"));
                    Bitmap ph = BitmapFactory.decodeStream(fis);
                    if (null != ph) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_head_image.getLayoutParams();
                        if(null != layoutParams){
                            iv_head_image.setImageDrawable(new CircleImageDrawable(ph,layoutParams.width,layoutParams.height));
                        }
                    }
                }
            }
        }catch (Exception e){

        }
    }

    private void dismissSelf() {
        // The tag is set to a new Object when the popup is shown and cleared here, so a second
        // close click or dismiss() call after the first returns at once.
        if(view_close.getTag() == null) return;
        view_close.setTag(null);

        adPopupWindow.getContentView().setTag(new Object());
        adPopupWindow.dismiss();
        // Once the popup closes, a UserCenterActivity host hides its navigation bar again.
        if(thisContext.get() instanceof  UserCenterActivity){
            ((UserCenterActivity)thisContext.get()).hideNavigation();
        }
    }


    /**
     * Picks the image in a fixed order: a local file wins, then the Service.headimg address, then
     * the default. The default is drawn first so it shows until replaced. Gender 0 gives the boy
     * picture, 1 the girl picture, and any other value the neutral default.
     */
    private void initBabyhead(){
        try {
            if(iv_head_image != null){
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(BabyHeadDialog.this.thisContext.get().getResources(), BitmapFactory.decodeResource(thisContext.get().getResources(),Service.gender==0?R.drawable.picture_boy_head:(Service.gender==1?R.drawable.picture_girl_head:R.drawable.picture_babyhead_default)));
                circularBitmapDrawable.setCircular(true);
                iv_head_image.setImageDrawable(circularBitmapDrawable);

                if(Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)){
                    iv_head_image.setImageResource(R.drawable.picture_boy_head);
                    FileInputStream fis = new FileInputStream(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg"));
                    Bitmap ph = BitmapFactory.decodeStream(fis);
                    if (null != ph) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_head_image.getLayoutParams();
                        if(null != layoutParams){
                            iv_head_image.setImageDrawable(new CircleImageDrawable(ph,layoutParams.width,layoutParams.height));
                        }
                    }
                }else{
                    if(!TextUtils.isEmpty(Service.headimg)){
                        // Glide loads asynchronously, so the image appears later. setResource is
                        // overridden to wrap the bitmap in a circular drawable instead of showing
                        // it square. The try block covers a host activity that has gone by the
                        // time the callback fires.
                        Glide.with(BabyHeadDialog.this.thisContext.get()).load(Service.headimg).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_head_image) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                try {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(BabyHeadDialog.this.thisContext.get().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_head_image.setImageDrawable(circularBitmapDrawable);
                                }catch (Exception e){

                                }
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Each call inflates a fresh layout and a new PopupWindow, replacing the fields. The order
     * matters: the close tag is armed only after the views are found, and initBabyhead runs after
     * iv_head_image is bound. If anything throws first, the dismiss listener is never set.
     */
    public synchronized void showBabyHeadDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(thisContext.get());
            RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.dialog_babyhead_setting, null);
            // -1 is MATCH_PARENT for both width and height, so the popup covers the whole window;
            // ColorDrawable(0) makes its background fully transparent.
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

            view_close = ll.findViewById(R.id.view_close);
            view_close.setTag(new Object());
            view_close.setOnClickListener(this);

            rl_content_bg = (RelativeLayout) ll.findViewById(R.id.rl_content_bg);
            tv_title_text = (TextView) ll.findViewById(R.id.tv_title_text);

            tv_takephoto = (TextView) ll.findViewById(R.id.tv_takephoto);
            tv_selectphoto = (TextView) ll.findViewById(R.id.tv_selectphoto);
            iv_head_image = (ImageView) ll.findViewById(R.id.iv_head_image);

            tv_takephoto.setOnClickListener(this);
            tv_selectphoto.setOnClickListener(this);

            Utils.adaptationLayer(ll);
            initBabyhead();
            adPopupWindow.setOnDismissListener(this);
        }catch (Exception e){
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void onDismiss() {
        dismissed = true;
    }

    /**
     * Routes through performClick so an external close follows the same guarded path as a tap; it
     * does nothing before the popup has been shown.
     */
    public void dismiss(){
        if(view_close != null)
            view_close.performClick();
    }
}
