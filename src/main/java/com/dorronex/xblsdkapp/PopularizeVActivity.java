/*
 * Portrait counterpart of PopularizeHActivity with the same three starters; it never sets
 * PopularizeConst.isLandscapeScreen, so that static flag keeps whatever value it last held.
 */
package com.dorronex.xblsdkapp;

import android.content.Context;
import android.content.Intent;

public class PopularizeVActivity extends PopularizeActivity {

    public static void start(Context context, int uid, String appFlag, String sdPath) {
        Intent intent = new Intent(context, PopularizeVActivity.class).putExtra("key_uid", uid).putExtra("key_appFlag", appFlag).putExtra("key_sdPath", sdPath);
        context.startActivity(intent);
    }

    public static void start(Context context, int uid, String sdPath) {
        // Same as the four-argument starter minus key_appFlag.
        Intent intent = new Intent(context, PopularizeVActivity.class).putExtra("key_uid", uid).putExtra("key_sdPath", sdPath);
        context.startActivity(intent);
    }

    public static void start(Context context, Builder builder) {
        // Starts the activity from a Builder, forwarding only its startUrl.
        Intent intent = new Intent(context, PopularizeVActivity.class).putExtra("key_starturl", builder.startUrl);
        context.startActivity(intent);
    }

}
