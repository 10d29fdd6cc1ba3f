/*
 * Landscape variant of PopularizeActivity that sets PopularizeConst.isLandscapeScreen after the
 * base onCreate, plus static helpers that pack launch values into intent extras and start it.
 */
package com.dorronex.xblsdkapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorronex.xblsdkapp.util.PopularizeConst;

public class PopularizeHActivity extends PopularizeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the base onCreate runs before the flag is true; the static
        // flag is not reset here when the activity ends.
        PopularizeConst.isLandscapeScreen = true;
    }

    public static void start(Context context, int uid, String appFlag, String sdPath) {
        Intent intent = new Intent(context, PopularizeHActivity.class).putExtra("key_uid", uid).putExtra("key_appFlag", appFlag).putExtra("key_sdPath", sdPath);
        context.startActivity(intent);
    }

    /**
     * Leaves out key_appFlag, so the receiver finds no app flag extra.
     */
    public static void start(Context context, int uid, String sdPath) {
        Intent intent = new Intent(context, PopularizeHActivity.class).putExtra("key_uid", uid).putExtra("key_sdPath", sdPath);
        context.startActivity(intent);
    }

    public static void start(Context context, Builder builder) {
        // Only the builder's startUrl is passed; no uid or sdPath extra is set.
        Intent intent = new Intent(context, PopularizeHActivity.class).putExtra("key_starturl", builder.startUrl);
        context.startActivity(intent);
    }

}
