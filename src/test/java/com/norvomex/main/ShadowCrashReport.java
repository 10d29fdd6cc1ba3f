package com.norvomex.main;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Bugly starts for real, but its crash handler is taken out again: on the first uncaught error of any thread (Baidu
 * Mobstat's device-id thread meets a service Robolectric doesn't have) it would end the test JVM.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {

	@Implementation
	protected static void initCrashReport(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Shadow.directlyOn(CrashReport.class, "initCrashReport", ClassParameter.from(Context.class, context),
				ClassParameter.from(String.class, appId), ClassParameter.from(boolean.class, debug),
				ClassParameter.from(CrashReport.UserStrategy.class, strategy));
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
}
