package com.sylanix.businesslib.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * desc: 页面跳转
 * <pre>
 * ActivityRouter.of(A.class).withExtra(key, parcelable).start(context);
 * ActivityRouter.to(A.class).put(key, value).startForResult(activity, requestCode);
 * ActivityRouter.build(A.class).putExtra(key, value).start(context);
 * </pre>
 */
public class ActivityRouter {
    private final Class<?> target;
    private final Bundle extras = new Bundle();

    private ActivityRouter(Class<?> target) {
        this.target = target;
    }

    public static ActivityRouter of(Class<? extends Activity> target) {
        return new ActivityRouter(target);
    }

    public static ActivityRouter to(Class<? extends Activity> target) {
        return new ActivityRouter(target);
    }

    public static ActivityRouter build(Class<? extends Activity> target) {
        return new ActivityRouter(target);
    }

    public ActivityRouter withExtra(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public ActivityRouter put(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public ActivityRouter put(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public ActivityRouter putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    private Intent intent(Context context) {
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        return intent;
    }

    public void start(Context context) {
        Intent intent = intent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity), requestCode);
    }
}
