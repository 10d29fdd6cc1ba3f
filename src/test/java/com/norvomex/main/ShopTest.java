package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.standin.AppServers;
import com.dorronex.standin.ShopArea;
import com.dorronex.xblenglish.R;
import com.dorronex.xblenglish.wxapi.WXPayEntryActivity;
import com.norvomex.main.activity.CartoonActivity;
import com.norvomex.main.activity.PayResultActivity;
import com.norvomex.main.activity.VideoPlayActivity;
import com.norvomex.main.activity.WebViewActivity;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.time.Duration;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The H5 shop and WeChat pay, the guide popups, the pay-result page, saving a picture. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	private static final String CARTOON_MEMBER = "{\"paytype\":\"wxpay\",\"goods_setid\":\"7\",\"goods_name\":\"动画会员\","
			+ "\"buy_price\":98,\"total_price\":98,\"goods_type\":1}";

	@Test
	public void weChatPayPreparesAnOrderAndOnlyAPaidOneRefreshesTheMember() throws Exception {
		Norvomex game = AppRun.startApp();
		WeChatHost.install();
		PayReq req = payWithWeChat(game, openShop(game, 2));
		assertEquals("wx0000000000000000", req.appId);
		assertEquals("Sign=WXPay", req.packageValue);

		// WeChat says paid, but the pay server got no payment: the member state stays
		WeChatHost.deliver(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("确认订单失败")));
		assertFalse(ShadowNorvomex.told.contains("executeGetUserGoodsInfo()"));
		assertNull(AppConst.vipTypeInfoMap);

		assertTrue(ShopArea.weChatPaid(req.prepayId));
		WeChatHost.deliver(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
		assertTrue(AppRun.waitFor(() -> AppConst.vipTypeInfoMap != null));
		assertTrue(ShadowToast.showedToast("订单已确认,正在为您刷新购买信息……"));
		assertTrue(ShadowNorvomex.told.contains("executeGetUserGoodsInfo()"));
		assertEquals("{7=7}", AppConst.vipTypeInfoMap.toString());
	}

	@Test
	public void aFailedPayAnswerShowsTheFailureOnThePage() throws Exception {
		Norvomex game = AppRun.startApp();
		WeChatHost.install();
		WebViewActivity shop = openShop(game, 0);
		payWithWeChat(game, shop);
		WeChatHost.deliver(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
		WebView web = shop.findViewById(R.id.webView);
		assertEquals("javascript:showPayStatus(0)", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void thePagesPayNoticeUnlocksTheCartoons() throws Exception {
		Norvomex game = AppRun.startApp();
		CartoonTest.writeContent(game);
		CartoonActivity list = CartoonTest.openList(game, CartoonTest.openedByTheGame(game)).get();
		RecyclerView items = list.findViewById(R.id.rcv_cartoon);
		items.getChildAt(0).performClick();   // locked: the buy overlay
		WebViewActivity shop = Robolectric.buildActivity(WebViewActivity.class, CartoonTest.swipeToBuy(game, list)).setup().get();
		assertTrue(AppRun.waitFor(() -> Service.relate_uid > 0));

		// the page's scan pay went through: the pay server made the uid a member of the cartoons' goods set 7
		AppServers.markMember(Service.relate_uid, 7, System.currentTimeMillis() / 1000 + 3600);
		page(shop).notify(1, "b1", "", "");
		assertTrue(AppRun.waitFor(() -> AppConst.vipTypeInfoMap != null));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the list re-binds ("refreshCartoon")
		items.getChildAt(0).performClick();
		assertEquals(VideoPlayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSetNameGuideClosesBySlideOrCloseAndTellsTheGame() throws Exception {
		Norvomex game = AppRun.startApp();
		Dialog guide = setNameGuide(game);
		View slider = guide.findViewById(R.id.view_unlocker);
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50 * Utils.densityX(), 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(guide.isShowing());
		assertEquals("[resetXbltoMainView(0)]", ShadowNorvomex.told.toString());

		guide = setNameGuide(game);
		guide.findViewById(R.id.btn_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(guide.isShowing());
		assertEquals("[resetXbltoMainView(0)]", ShadowNorvomex.told.toString());
	}

	@Test
	@Config(shadows = ShadowFileImageDecoder.class)
	public void aPictureFromThePageGoesToTheGallery() throws Exception {
		Norvomex game = AppRun.startApp();
		WebViewActivity shop = openShop(game, 0);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		page(shop).saveImgToLocal(Base64.getEncoder().encodeToString(CartoonTest.png()));   // no "data:…;base64," head
		page(shop).saveImgToLocal("data:image/png;base64," + Base64.getEncoder().encodeToString(CartoonTest.png()));
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("图片保存成功")));
		String[] saved = dcim.list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
	}

	@Test
	public void thePayResultPageShowsWhatWasBoughtAndItsOwnPageOffline() throws Exception {
		Norvomex game = AppRun.startApp();   // nothing in the app starts this screen (README)
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Intent bought = new Intent(game, PayResultActivity.class).putExtra("title", "动画会员,字母会员").putExtra("bid", "B1");
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, bought).setup().get();
		assertEquals("动画会员,字母会员", ((TextView) result.findViewById(R.id.tv_buysucess_tiptext2)).getText().toString());
		WebView web = result.findViewById(R.id.wv_result);
		assertEquals("file:///android_asset/buyresult.html", shadowOf(web).getLastLoadedUrl());
		result.getAssets().open("buyresult.html").close();
		((PayResultActivity) shadowOf(web).getJavascriptInterface("XBL")).hideCloseBtn();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, result.findViewById(R.id.view_title_back).getVisibility());
	}

	/** The game shows the set-name guide (Norvomex.showFirstSetNameView); what the game was told so far is cleared. */
	private static Dialog setNameGuide(Norvomex game) {
		game.showFirstSetNameView();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		ShadowNorvomex.told.clear();
		return guide;
	}

	/** The game opens the shop (JavaUtil.jumpToCourseStore), as a logged-in user. */
	private static WebViewActivity openShop(Norvomex game, int shopType) throws Exception {
		assertTrue(AppRun.waitFor(() -> Service.relate_uid > 0));
		((JavaUtil) JavaUtil.getInstance()).jumpToCourseStore(shopType);
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(game).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
	}

	/** The page's JavaScript bridge, as the H5 page calls it. */
	private static WebViewActivity page(WebViewActivity shop) {
		return (WebViewActivity) shadowOf((WebView) shop.findViewById(R.id.webView)).getJavascriptInterface("xblEnglish");
	}

	/** The page's WeChat pay button for the cartoon member; returns what the app handed WeChat's pay entry. */
	private static PayReq payWithWeChat(Norvomex game, WebViewActivity shop) throws Exception {
		page(shop).call(CARTOON_MEMBER);
		Intent[] sent = new Intent[1];
		assertTrue(AppRun.waitFor(() -> (sent[0] = shadowOf(game).getNextStartedActivity()) != null));
		assertEquals("com.tencent.mm.plugin.base.stub.WXPayEntryActivity", sent[0].getComponent().getClassName());
		PayReq req = new PayReq();
		req.fromBundle(sent[0].getExtras());
		return req;
	}

	private static PayResp payResp(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		return resp;
	}
}
