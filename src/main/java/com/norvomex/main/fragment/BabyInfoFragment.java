/*
 * Shows and edits a child's profile (nickname, gender, birthday and head picture), reading each
 * value from static fields on Service and redrawing a row when a matching local broadcast reaches
 * the receiver registered in onCreate. Tapping a row opens a fresh dialog for that field. A new
 * head picture follows a fixed chain: takePhoto or selectPhoto opens the camera or gallery,
 * onActivityResult straightens a sideways photo and hands it to Clipimage for a square crop,
 * request code 102 becomes RECEIVE_CLIP_HEADIMG, and setBabyHead(true) shows babyhead.jpg and
 * starts the upload. A progress dialog covers the upload until RECEIVE_UPLOAD_HEADIMG arrives or a
 * 15-second timeout message on mHandler fires.
 */
package com.norvomex.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.activity.Clipimage;
import com.norvomex.main.dialog.BabyHeadDialog;
import com.norvomex.main.dialog.BirthSetDialog;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.dialog.GenderSetDialog;
import com.norvomex.main.dialog.NickSetDialog;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BabyInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * One reference per editing dialog, so a second tap on the same row can dismiss the still-open
     * dialog before a new one replaces it.
     */
    private BabyHeadDialog mBabyHeadDialog =null;
    private NickSetDialog mNickSetDialog =null;
    private GenderSetDialog mGenderSetDialog =null;
    private BirthSetDialog mBirthSetDialog =null;
    /**
     * init and the refresh methods use these views directly, so they must be assigned before init
     * runs.
     */
    RelativeLayout rl_head_bg, rl_nick_bg, rl_gender_bg, rl_birth_bg;
    TextView tv_nick_memo,tv_gender_memo,tv_birth_memo;
    ImageView iv_head_image;
    /**
     * Copy of Service.babyName taken at the last refreshBabyname call.
     */
    public String babyname;
    /**
     * Raw birthday string copied from Service.birthday; onClick passes it unchanged to
     * BirthSetDialog.
     */
    private String birthday;
    /**
     * Display form of the birthday built by refreshBirth or setTodayAsBirth, or the "未设置" (not
     * set) label.
     */
    private String birthdayZH;
    /**
     * Copy of Service.gender: 0 shows as boy, 1 as girl, any other value as not set.
     */
    private int gender;
    /**
     * Upload progress dialog; it is non-null only between setBabyHead(true) and closeProDialog.
     */
    private ProgressDialog proDialog;

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    protected String getUiName() {
        return "p7";
    }

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_babyinfo;
    }

    /**
     * 拍照上传
     */
    private static final int CODE_FOR_TAKE_PIC = 1;

    /**
     * 相册选择
     */
    private static final int CODE_FOR_PICK_PIC = 2;

    /**
     * Only CODE_FOR_TAKE_PIC and CODE_FOR_PICK_PIC are matched in onActivityResult; crop
     * completion is matched there as the literal 102.
     */
    private static final int REQUEST_CROP = 3;
    /**
     * Static and created lazily in takePhoto, so every instance of this fragment shares one
     * formatter.
     */
    private static SimpleDateFormat mSimpleDateFormat;

    /**
     * 图片路径
     */
    private String dcimJpgpath = "";
    /**
     * Posted with a 15-second delay when an upload starts, so the progress dialog closes even if
     * no upload result is broadcast.
     */
    private static final int MSG_DISMISS_DIALOG = 0x01;

    /**
     * Runs on the thread that creates the fragment and only reacts to the timeout message, closing
     * the progress dialog; any exception there is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS_DIALOG) {
                try {
                    LogUtil.i("XBLYY_PAY","MSG_TIME_OUT--->1");
                    closeProDialog();
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    protected void init(){
        // Scales the inflated layout before the rows are wired up and filled.
        Utils.adaptationLayer(mRootView);

        rl_head_bg.setOnClickListener(this);
        rl_nick_bg.setOnClickListener(this);
        rl_gender_bg.setOnClickListener(this);
        rl_birth_bg.setOnClickListener(this);

        // Fills every row from the current Service values; later changes arrive through the
        // broadcast receiver.
        refreshBabyname();
        refreshGender();
        refreshBirth();
        refreshBabyHead();
    }

    /**
     * Dispatches on the action string; each action listed in onCreate either refreshes one row or
     * moves the head-picture chain one step forward.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if(action.equals("RECEIVE_CHANGE_HEAD")){
                refreshBabyHead();
            }else if(action.equals("RECEIVE_TAKE_PHOTO")){
                LogUtil.i("XBLYY_PAY","BabyInfoFragment 点击【拍照上传】按钮--->");
                // With camera permission already granted the capture starts at once; otherwise the
                // stored rationale flag picks between the settings guide and a fresh permission
                // request.
                if(PermissionUtil.hasCameraPermission(getActivity())) {
                    takePhoto();
                }else{
                    AppConst.applyCameraShouldShow = Utils.getIntvalueByKey("shouldShowRequestPermissionRationale_camera");
                    // A stored value other than -1 or 1 leads to the settings page guide instead
                    // of a new request; -1 or 1 means the request is made again.
                    if(AppConst.applyCameraShouldShow!=-1&&AppConst.applyCameraShouldShow!=1) {
                        LogUtil.i("XBLYY_PAY","BabyInfoFragment 跳转手动打开【拍照】权限界面2--->");
                        showCameraPermissionGuide();
                    }else{
                        LogUtil.i("XBLYY_PAY","BabyInfoFragment 开始申请【拍照】权限1--->");
                        // Shows the permission overlay before asking; the request uses code 103.
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_SET_PERMISSION_VISIBLE).putExtra("visibility",View.VISIBLE));
                        PermissionUtil.sendApplyCamera(getActivity(),103);
                    }
                }
            }else if(action.equals("RECEIVE_CHECK_PHOTO")){
                selectPhoto();
            }else if(action.equals("RECEIVE_UPLOAD_HEADIMG")) {
                // A missing RESULT extra counts as 2, a failure, so an upload with no result still
                // gets the failure toast.
                int result = intent.getIntExtra("RESULT", 2);
                // Drops the pending 15-second timeout so it cannot fire after this result has
                // already closed the dialog.
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
                closeProDialog();
                // 1 means success and 2 or 3 mean failure; any other value only closes the dialog
                // with no toast.
                if (result == 1) {
                    Toast.makeText(getActivity(),"头像上传成功!", Toast.LENGTH_SHORT).show();
                }else if(result==2||result==3){
                    Toast.makeText(mContext, "上传头像失败!", Toast.LENGTH_SHORT).show();
                }
            }else if(action.equals("RECEIVE_CLIP_HEADIMG")) {
                // true makes setBabyHead upload the cropped picture as well as show it.
                setBabyHead(true);//裁剪完成后显示并上传头像
            }else if(action.equals("RECEIVE_CHECK_SEX")) {
                // Gender picks the default avatar, so the head picture is redrawn along with the
                // gender label.
                refreshGender();
                refreshBabyHead();
            }else if(action.equals("RECEIVE_BABY_NAME")) {
                refreshBabyname();
            }else if(action.equals("RECEIVE_SET_BIRTH")) {
                refreshBirth();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
        // whole fragment lifetime, including while its view is gone.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] {"RECEIVE_CHANGE_HEAD","RECEIVE_BABY_NAME","RECEIVE_CHECK_SEX","RECEIVE_TAKE_PHOTO","RECEIVE_CHECK_PHOTO","RECEIVE_CLIP_HEADIMG","RECEIVE_UPLOAD_HEADIMG","RECEIVE_UPLOAD_HEADIMG","RECEIVE_SET_BIRTH" }, broadcastReceiver);
    }

    private void refreshBabyname() {
        babyname = Service.babyName;
        // A null or empty name shows as "未设置" (not set).
        tv_nick_memo.setText(TextUtils.isEmpty(babyname)?"未设置":babyname);
    }

    private void refreshGender() {
        gender = Service.gender;
        // Maps 0 to "男" (boy), 1 to "女" (girl), and any other value to "未设置" (not set).
        tv_gender_memo.setText(Service.gender==0?"男":(Service.gender==1?"女":"未设置"));
    }

    private void refreshBirth() {
        birthday = Service.birthday;
        // An empty value or the epoch date "1970-01-01" is treated as not set.
        if(TextUtils.isEmpty(birthday)||birthday.equals("1970-01-01")){
            birthdayZH = "未设置";
        }else{
            // Splits on hyphens; any string without exactly three parts falls back to today's date
            // for display only, and Service.birthday is left unchanged.
            String[] bs = birthday.split("\\-");
            if(bs==null||bs.length!=3){
                //生日校验
                setTodayAsBirth();
            }else{
                // Each part goes through Utils.strTryInt with its own second argument (2017, 1, 1)
                // before being rebuilt as year-month-day.
                int year = Utils.strTryInt(bs[0],2017);
                // Month is reduced modulo 13 and day modulo 32; for example, parts converting to
                // 2020, 14 and 5 give month 14 % 13 = 1 and display "2020-1-5".
                int month = Utils.strTryInt(bs[1],1)%13;
                int day = Utils.strTryInt(bs[2],1)%32;
                birthdayZH = year+"-"+month+"-"+day;
            }
        }
        tv_birth_memo.setText(birthdayZH);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; the result only sets birthdayZH and is not
     * written back to Service.
     */
    private void setTodayAsBirth() {
        Calendar calendar=Calendar.getInstance();
        int year =  calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DATE);
        birthdayZH = year+"-"+month+"-"+day;
    }

    /**
     * Opens the camera with EXTRA_OUTPUT pointing at a fresh timestamped file under
     * AppConst.DIRECTORY_DCIM; without a usable sdcard it returns without any message.
     */
    public void takePhoto() {
        //检查sdcard是否可用
        if (!Utils.hasSdcard()) {
            return;
        }

        // The pattern gives one file name per second, so a second capture within the same second
        // reuses the name.
        if(mSimpleDateFormat ==null)
            mSimpleDateFormat = Service.getFormatter("yyyyMMddHHmmss");

        try {
            PackageManager pm = getActivity().getPackageManager();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ComponentName cn = intent.resolveActivity(pm);
            if (cn != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                //文件保存的路径和名字
                dcimJpgpath = AppConst.DIRECTORY_DCIM + File.separator + mSimpleDateFormat.format(new Date()) + ".jpg";
                // An existing file with the same name is deleted first, so the camera writes into
                // an empty file.
                if (new File(dcimJpgpath).exists()) {
                    new File(dcimJpgpath).delete();
                }
                File file = new File(dcimJpgpath);

                if (file.exists()) {
                    file.delete();
                }
                // Creates the DCIM directory on first use, otherwise createNewFile below would
                // throw and the exception would end the capture.
                File dir = new File(AppConst.DIRECTORY_DCIM);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file.createNewFile();//创建新文件
                Uri imageUri = null;
                if(Build.VERSION.SDK_INT >= 24) {//android 7.0 要使用FileProvider

                    imageUri=FileProvider.getUriForFile(getActivity(),"com.yobuan.xblenglish.fileprovider",file);
                }else{
                    imageUri = Uri.fromFile(file);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The result comes back to onActivityResult under CODE_FOR_TAKE_PIC.
                startActivityForResult(intent, CODE_FOR_TAKE_PIC);


            } else {
                Toast.makeText(getActivity(), "当前设备不支持拍照", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resultCode is checked only for the camera branch; the gallery branch relies on a non-null
     * data Intent and the crop branch runs for any result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imageUri = null;
        String realPath = null;
        // 处理返回码
        switch (requestCode) {
            case CODE_FOR_PICK_PIC: // 相册选择
                try {
                    // The picked image's content Uri is passed on as a string and cropped square
                    // with setIsTakePhoto(false).
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        realPath = selectedImageUri.toString();
                        Clipimage.prepare()
                                .aspectX(1)    //裁剪框宽高比
                                .aspectY(1)
                                .setIsTakePhoto(false)
                                .inputPath(realPath)
                                .start(getActivity());
                    }
                } catch (Exception e) {
                }
                break;
            case CODE_FOR_TAKE_PIC: // 拍照上传
                try {
                    // A cancelled capture or a lost path stops here, before any file handling.
                    if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(dcimJpgpath)) {
                        return;
                    }
                    //处理旋转过的照片
                    int deg = Utils.readPictureDegree(dcimJpgpath);
                    // Only quarter turns of 90 or 270 degrees are corrected, by re-encoding the
                    // file upright; other angles, including 180, keep the file as captured.
                    if (deg == 90 || deg == 270) {
                        try {
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            // inSampleSize 2 halves each side, so a 4000×3000 photo decodes to
                            // 2000×1500 and becomes 1500×2000 after a 90-degree turn.
                            option.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeFile(dcimJpgpath, option);
                            Matrix matrix = new Matrix();
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            matrix.setRotate(deg);    //矩阵变换
                            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

                            // The original file is renamed before deletion so that the path is
                            // free when the rotated JPEG is written back under the same name.
                            if(new File(dcimJpgpath).renameTo(new File(dcimJpgpath+ AppConst.deleteFileEndFix))){
                                new File(dcimJpgpath+ AppConst.deleteFileEndFix).delete();
                            }
                            File newFile= new File(dcimJpgpath);

                            BufferedOutputStream out = new BufferedOutputStream(
                                    new FileOutputStream(newFile));
                            // JPEG quality 100 keeps re-encoding loss to a minimum, since the crop
                            // step still reads this file.
                            resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();

                            resizeBmp.recycle();
                        } catch (Exception e1) {
                        }
                    }

                    //拍照的照片保存到系统相册
                    File file = new File(dcimJpgpath);
                    // Registers the photo in the MediaStore images table and then asks the media
                    // scanner to index it, so it appears in the system gallery.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.toString());
                    values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if(Build.VERSION.SDK_INT >= 24) {
                        imageUri = FileProvider.getUriForFile(getActivity(), "com.norvomex.main.fileprovider", file);
                    }else{
                        imageUri = Uri.fromFile(file);
                    }
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    // The crop always reads the path captured in takePhoto, whether or not a
                    // rotation was written.
                    Clipimage.prepare()
                            .aspectX(1)    //裁剪框宽高比
                            .aspectY(1)
                            .setIsTakePhoto(true)
                            .inputPath(dcimJpgpath)
                            .start(getActivity());
                } catch (Exception e) {
                }
                break;
            // Crop completion is reported as a local broadcast, so the receiver shows and uploads
            // the head picture.
            case 102: // 裁剪完成
                try {
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CLIP_HEADIMG"));
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Draws the gendered default avatar as a circular background, then covers it with the local
     * babyhead.jpg if it exists, or else with the remote Service.headimg loaded through Glide; any
     * exception leaves whatever has been drawn so far.
     */
    private void refreshBabyHead() {
        try {
            if(iv_head_image==null)
                return;

            // Gender 0 picks the boy picture, 1 the girl picture, and any other value the neutral
            // default.
            RoundedBitmapDrawable radiusDrawable = RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), Service.gender == 0 ? R.drawable.picture_boy_head : (Service.gender == 1 ? R.drawable.picture_girl_head : R.drawable.picture_babyhead_default)));
            radiusDrawable.setCircular(true);
            iv_head_image.setBackground(radiusDrawable);
            // A local file takes priority over the remote URL.
            if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)) {
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg")));
                if (bitmap != null) {
                    ViewGroup.LayoutParams layoutParams = iv_head_image.getLayoutParams();
                    if (layoutParams != null)
                        iv_head_image.setBackgroundDrawable(new CircleImageDrawable(bitmap, layoutParams.width, layoutParams.height));
                    iv_head_image.setImageResource(R.drawable.headframe_selecter);
                }
            }else if(!TextUtils.isEmpty(Service.headimg)){
                // The Glide request is tied to this fragment, so it is not delivered after the
                // fragment is destroyed; the bitmap is center-cropped and then made circular.
                Glide.with(this).load(Service.headimg).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_head_image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        try {
                            RoundedBitmapDrawable radiusDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            radiusDrawable.setCircular(true);
                            iv_head_image.setBackgroundDrawable(radiusDrawable);
                            iv_head_image.setImageResource(R.drawable.headframe_selecter);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }catch(Exception ex){}
    }

    /**
     * Shows the cropped babyhead.jpg and, when isSaveHeadInServer is true, uploads it under a
     * progress dialog; without the local file it does nothing at all.
     */
    private void setBabyHead(boolean isSaveHeadInServer) {
        try {
            if(!Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true))
                return;

            if(iv_head_image!=null) {
                // The default avatar is drawn first, so the background still shows a picture if
                // the file cannot be decoded.
                RoundedBitmapDrawable radiusDrawable = RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), Service.gender == 0 ? R.drawable.picture_boy_head : (Service.gender == 1 ? R.drawable.picture_girl_head : R.drawable.picture_babyhead_default)));
                radiusDrawable.setCircular(true);
                iv_head_image.setBackground(radiusDrawable);
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg")));
                if (bitmap != null) {
                    ViewGroup.LayoutParams layoutParams = iv_head_image.getLayoutParams();
                    if (layoutParams != null)
                        iv_head_image.setBackgroundDrawable(new CircleImageDrawable(bitmap, layoutParams.width, layoutParams.height));
                }
                // Unlike refreshBabyHead, the frame overlay is set even when decoding fails.
                iv_head_image.setImageResource(R.drawable.headframe_selecter);
            }

            //同步刷新头像对话框中的头像
            if(mBabyHeadDialog!=null)
                mBabyHeadDialog.refreshBabyHead();

            // Display-only calls stop here, before any stored value or network work.
            if(!isSaveHeadInServer)
                return;
            Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES",10);
            // A result of 0 means no connection: the user gets a toast and no upload, progress
            // dialog or timeout is started.
            if (CheckNet.checkNet(mContext) == 0) {
                Toast.makeText(mContext, "网络不给力啊，请稍后再试~", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] uploadStrs = new String[]{"上传中..","上传宝宝头像中..请稍候...."};
            // The timeout is posted before the dialog is shown; the upload-result broadcast
            // removes it.
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15000);
            // Indeterminate and cancelable, so the user can dismiss it with back before the
            // timeout.
            proDialog = ProgressDialog.show(mContext, uploadStrs[0], uploadStrs[1], true, true);
            proDialog.show();//show 以后   隐藏虚拟按键
            Utils.hideDialogNavigation(proDialog);

            // The result is expected back as a RECEIVE_UPLOAD_HEADIMG broadcast, which closes this
            // dialog.
            ApiRequests.saveBabyHead(true);
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call twice: the field is cleared after dismiss, so a late timeout after a result
     * does nothing.
     */
    private void closeProDialog() {
        if(proDialog!=null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Offered when no app can pick an image; the right button opens this app's system settings
     * page.
     */
    private void showSdPermissionGuide() {

        DialogFactory.showSimplePromptDialog(getActivity(), new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }.putParameter("leftCommandRid", R.string.cancel)
                .putParameter("rightCommand", "设置")
                .putParameter("rightColor", Color.parseColor("#ff0000"))
                .putParameter("leftColor", Color.parseColor("#000000"))
                .putParameter("fontBold", true)//是否加粗显示
                .putParameter("promptSize", 11)//提示字体大小
                .putParameter("textGravity", Gravity.CENTER)
                .putParameter("promptRId", R.string.sdguidetip));
    }

    /**
     * Checks that some activity resolves ACTION_PICK for images before launching it, because
     * startActivityForResult with no matching activity would throw.
     */
    private void openPhotoGallery() {
        //选择图片
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        //判断有没有应用能处理该意图。
        PackageManager pm = getActivity().getPackageManager();
        if (pm.resolveActivity(pickIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {//没有应用能处理，弹出对话框提醒。
            showSdPermissionGuide();
            return;
        }
        startActivityForResult(pickIntent, CODE_FOR_PICK_PIC);

    }

    //Android 13 版本存储权限申请
    private void applySdPermissionForAndroid13() {
        // Requests only the media permissions not yet granted, all in one call with code 100; if
        // all three are granted, nothing is requested.
        List<String> sdList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {//android13版本 图片
            sdList.add(Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {//android13版本 视频
            sdList.add(Manifest.permission.READ_MEDIA_VIDEO);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {//android13版本 音频
            sdList.add(Manifest.permission.READ_MEDIA_AUDIO);
        }

        if (!sdList.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), sdList.toArray(new String[0]), 100);
        }
    }

    //非Android 13 版本存储权限申请
    private void applySdPermission() {
        List<String> sdList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            sdList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            sdList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!sdList.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), sdList.toArray(new String[0]), 100);
        }
    }

    //调用选择相册
    private void selectPhoto() {
        try {
            //获取当前安卓版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                // isNotPermission holds true when READ_MEDIA_IMAGES is granted; in that case the
                // gallery opens at once.
                boolean isNotPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                //判断相册是否授权了
                if (isNotPermission) {//有权限,跳转到相册选择
                    openPhotoGallery();
                } else {//没有权限,申请权限
                    // After a request the gallery is not opened here; the user has to choose the
                    // picker again.
                    applySdPermissionForAndroid13();
                }
            } else {
                // Below API 33, or when the app targets an SDK below 33, the gallery opens without
                // any permission check.
                openPhotoGallery();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each row closes any still-visible dialog of its kind and shows a new one, so at most one
     * dialog per row is open at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head_bg:
                // On one specific channel value the head picture cannot be changed, and only a
                // toast is shown.
                if (Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
                    Toast.makeText(getActivity(), "该设备上暂不支持换头像功能",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mBabyHeadDialog!=null&&!mBabyHeadDialog.isDismissed()){
                    mBabyHeadDialog.dismiss();
                }
                mBabyHeadDialog=null;
                mBabyHeadDialog = new BabyHeadDialog(getActivity());
                mBabyHeadDialog.showBabyHeadDialog();
                break;
            case R.id.rl_nick_bg:
                if(mNickSetDialog!=null&&!mNickSetDialog.isDismissed()){
                    mNickSetDialog.dismiss();
                }
                mNickSetDialog=null;
                mNickSetDialog = new NickSetDialog(getActivity());
                mNickSetDialog.showNickSetDialog();
                break;
            case R.id.rl_gender_bg:
                if(mGenderSetDialog!=null&&!mGenderSetDialog.isDismissed()){
                    mGenderSetDialog.dismiss();
                }
                mGenderSetDialog=null;
                mGenderSetDialog = new GenderSetDialog(getActivity());
                mGenderSetDialog.showGenderSetDialog();
                break;
            case R.id.rl_birth_bg:
                if(mBirthSetDialog!=null&&!mBirthSetDialog.isDismissed()){
                    mBirthSetDialog.dismiss();
                }
                mBirthSetDialog=null;
                mBirthSetDialog = new BirthSetDialog(getActivity());
                // The dialog is seeded with the raw birthday string, not the display form in
                // birthdayZH.
                mBirthSetDialog.setBirth(birthday);
                mBirthSetDialog.showBirthSetDialog();
                break;
        }
    }

    /**
     * Shows the permission overlay, then a prompt whose right button opens this app's settings
     * page; closing the prompt hides the overlay again.
     */
    public void showCameraPermissionGuide() {
        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_SET_PERMISSION_VISIBLE).putExtra("visibility",View.VISIBLE));

        DialogFactory.showSimplePromptDialog(getActivity(), new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onDismissDialog() {
                super.onDismissDialog();
                // Runs on any dismissal, so the overlay shown at the start is hidden whichever
                // button closes the prompt.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_SET_PERMISSION_VISIBLE).putExtra("visibility",View.GONE));
            }
        }.putParameter("leftCommandRid", R.string.cancel)
                .putParameter("rightCommand", "设置")
                .putParameter("rightColor", Color.parseColor("#ff0000"))
                .putParameter("leftColor", Color.parseColor("#000000"))
                .putParameter("fontBold", true)//是否加粗显示
                .putParameter("promptSize", 46)//提示字体大小
                .putParameter("textGravity", Gravity.CENTER)//text居中
                .putParameter("KEY_HAS_SHADOW_EFFECT",false)
                .putParameter("promptRId", R.string.cameraguidetip));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it, LocalBroadcast would keep a reference
        // to this fragment through the receiver after destruction.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }
}
