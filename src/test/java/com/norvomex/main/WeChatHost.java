package com.norvomex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The WeChat app, which can't run here: the device holds it (installed, signed with WeChat's certificate, as new as
 * this SDK), and it answers the app the way the SDK's own channel sends a message (MMessageActV2.send).
 */
final class WeChatHost {
	private static final String WECHAT = "com.tencent.mm";

	private WeChatHost() {
	}

	/** Puts com.tencent.mm into Robolectric's package manager, passing the SDK's installed and signature checks. */
	static void install() {
		try {
			// WeChat's public certificate, as the SDK holds it
			Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
			cert.setAccessible(true);
			PackageInfo info = new PackageInfo();
			info.packageName = WECHAT;
			info.signatures = new Signature[]{new Signature((String) cert.get(null))};
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = WECHAT;
			info.applicationInfo.metaData = new Bundle();
			info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
			info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
					"com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** WeChat's answer resp, sent to the app's entry activity as the SDK sends a message; returns once the looper idles. */
	static void deliver(Class<? extends Activity> entry, BaseResp resp) {
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		String content = "weixin://sendresp?appid=" + Service.WEIXIN_APPID;
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(), entry.getName())
				.putExtras(extras)
				.putExtra("_mmessage_sdkVersion", Build.SDK_INT)
				.putExtra("_mmessage_appPackage", WECHAT)
				.putExtra("_mmessage_content", content)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, WECHAT))
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Robolectric.buildActivity(entry, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
