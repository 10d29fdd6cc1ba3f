/*
 * Asks the user for a single runtime permission from any Context and reports back through a static
 * callback. start stores the callback and launches this activity, and onCreate requests the
 * permission. The result and activity-result paths call onResult if a callback is set, then
 * finish, and finish clears the callback. A second start before that replaces the pending
 * callback. onResult carries no grant details, so callers must check the permission state
 * themselves.
 */
package com.sylanix.library.mvp.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

public class PermissionActivity extends AppCompatActivity {
    private static PermissionCallback callback;

    public static void start(Context context, String permission, PermissionCallback permissionCallback) {
        callback = permissionCallback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permission", permission);
        // Needed when the given context is not an Activity, such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent currentIntent = this.getIntent();
        String permission = currentIntent.getStringExtra("permission");

        // The activity closes at once if no permission name was passed or no callback is pending.
        if (TextUtils.isEmpty(permission) || callback == null) {
            finish();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 10010);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback != null) callback.onResult();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) callback.onResult();
        finish();
    }

    @Override
    public void onBackPressed() {
        callback = null;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        callback = null;
        super.finish();
    }


    public interface PermissionCallback {
        void onResult();
    }
}
