package com.norvomex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's part, played by the host: the WeChat app (com.tencent.mm) installed on the device, and its answers to the
 * app's requests, sent the way WeChat sends them (with the SDK's own MMessageActV2) to the app's entry activity.
 */
final class WeChatHost {
	private static final String WECHAT = "com.tencent.mm";

	private WeChatHost() {
	}

	/** Robolectric's package manager holds com.tencent.mm signed with WeChat's certificate, as new as the SDK. */
	static void install() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = WECHAT;
		try {   // the certificate the SDK checks (WXApiImplComm)
			Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
			cert.setAccessible(true);
			wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = WECHAT;
		wechat.applicationInfo.metaData = new Bundle();
		wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
		wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
				"com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	/**
	 * WeChat answers resp: the Intent MMessageActV2 builds in WeChat (sender com.tencent.mm) starts entry. A subscribe
	 * answer comes as a message from WeChat whose ext carries it (the SDK reads it in handleWxInternalRespType).
	 */
	static void deliver(Class<? extends Activity> entry, BaseResp resp) {
		Context app = RuntimeEnvironment.getApplication();
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = entry.getName();
		args.bundle = new Bundle();
		if (resp instanceof SubscribeMessage.Resp) {
			SubscribeMessage.Resp subscribe = (SubscribeMessage.Resp) resp;
			ShowMessageFromWX.Req message = new ShowMessageFromWX.Req();
			message.message = new WXMediaMessage();
			message.message.messageExt = new Uri.Builder().scheme("weixin").authority("subscribemessage")
					.appendQueryParameter("wx_internal_resptype", "subscribemessage")
					.appendQueryParameter("ret", String.valueOf(subscribe.errCode))
					.appendQueryParameter("openid", subscribe.openId)
					.appendQueryParameter("template_id", subscribe.templateID)
					.appendQueryParameter("scene", String.valueOf(subscribe.scene))
					.appendQueryParameter("action", subscribe.action)
					.appendQueryParameter("reserved", subscribe.reserved).build().toString();
			message.toBundle(args.bundle);
		} else {
			resp.toBundle(args.bundle);
		}
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		args.content = "weixin://sendresp?appid=" + Service.WEIXIN_APPID;
		MMessageActV2.send(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return WECHAT;
			}
		}, args);
		Intent answer;
		do {   // skips what the app started before (the requests to WeChat)
			answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!entry.getName().equals(answer.getComponent().getClassName()));
		Robolectric.buildActivity(entry, answer).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
