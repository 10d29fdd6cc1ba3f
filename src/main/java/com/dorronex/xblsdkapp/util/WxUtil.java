/*
 * Shares images and web pages to WeChat through the Tencent OpenSDK. Both share methods first call
 * getWXApi, which creates and registers one IWXAPI on the application context and caches it. Each
 * then builds a WXMediaMessage, wraps it in a SendMessageToWX.Req and sends it. scene 0 targets a
 * chat session and any other value targets the Timeline. WEIXIN_APPID must be set before the first
 * call, because the cached instance keeps the id it was created with.
 */
package com.dorronex.xblsdkapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class WxUtil {

    private static IWXAPI wxapi;

    public static IWXAPI getWXApi(Context context) {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), PopularizeConst.WEIXIN_APPID, true);
            wxapi.registerApp(PopularizeConst.WEIXIN_APPID);
        }
        return wxapi;
    }

    public static void wxImageShare(Context context, int scene, String image) {
        getWXApi(context);
        if (wxapi == null) return;

        try {


            // The first decode reads only the bounds, to size the thumbnail. The longer side
            // becomes 300 and the ratio is kept: 1200x800 gives 300x200, and 800x1200 gives
            // 200x300.
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = true;
            ops.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(image, ops);
            ops.inJustDecodeBounds = false;
            float thumbMaxSide = 300;
            int thumb_x = 0, thumb_y = 0;
            if (ops.outWidth < ops.outHeight) {
                thumb_y = (int)thumbMaxSide;
                thumb_x = (int)((thumbMaxSide / ops.outHeight) * ops.outWidth);
            } else {
                thumb_x = (int)thumbMaxSide;
                thumb_y = (int)((thumbMaxSide / ops.outWidth) * ops.outHeight);
            }

            final File file = new File(image);
            Bitmap source = BitmapFactory.decodeStream(new FileInputStream(file));
            //初始化 WXImageObject 和 WXMediaMessage 对象
            WXImageObject imgObj = new WXImageObject(source);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            //设置缩略图
            Bitmap thumb = Bitmap.createScaledBitmap(source, thumb_x, thumb_y, true);
            source.recycle();
            msg.setThumbImage(thumb);
            //构造一个 Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxapi.sendReq(req);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * The thumbnail is optional. A missing image file is only logged, and the page is then sent
     * without one. An empty url leaves webpageUrl unset.
     */
    public static void wechatShare(Context context, int scene,
        final String title, String des, String imageFile, String url) {

        getWXApi(context);
        if (wxapi == null) return;

        Bitmap thumb = null;
        try {
            if (!TextUtils.isEmpty(imageFile))
                thumb = BitmapFactory.decodeStream(new FileInputStream(new File(imageFile)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        WXWebpageObject webpage = new WXWebpageObject();
        if (!TextUtils.isEmpty(url))
            webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = des;
        if (thumb != null) {
            // Scaled to a fixed 72x72 whatever the aspect ratio. The app icon from APP_ICON_RID is
            // used only if scaling returns null.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 72, 72, true);
            msg.setThumbImage(thumbBmp == null ? BitmapFactory.decodeResource(context.getResources(), PopularizeConst.APP_ICON_RID) : thumbBmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request as its transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        wxapi.sendReq(req);
    }

}
