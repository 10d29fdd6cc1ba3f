package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorronex.standin.AppServers;
import com.dorronex.standin.LibraryArea;
import com.dorronex.xblenglish.R;
import com.norvomex.main.AppRun;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.FreshProcess;
import com.sylanix.api.ABCLibraryApi;
import com.sylanix.api.PaymentJump;
import com.sylanix.lib_common.util.UserDataHolder;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's payment page for the picture-book library, as the library opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	/** The page as the library's shelf starts it for level levelId (the library, open beneath it, holds the uid). */
	private static PaymentActivity open(String levelId, String levelName) {
		AppServers.start();
		ABCLibraryApi.init(BaseApplication.INSTANCE, "appId", "appSecret");
		UserDataHolder.set("100001", null);
		Intent intent = new Intent(BaseApplication.INSTANCE, PaymentActivity.class).putExtra("uid", "100001")
				.putExtra("levelId", levelId).putExtra("levelName", levelName);
		return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
	}

	@Test
	public void submitAddsAnUnpaidOrderAndReturnsSuccess() throws Exception {
		AppServers.reset();
		PaymentActivity page = open("3", "aa");
		TextView submit = page.findViewById(R.id.tv_add_order);
		String orderNo = submit.getText().toString().replace("提交订单 ：", "");
		submit.performClick();
		assertTrue(AppRun.waitFor(page::isFinishing));
		assertEquals(PaymentJump.RESULT_SUCCESS, shadowOf(page).getResultCode());
		Map<String, Object> order = LibraryArea.order(orderNo);
		assertEquals("100001", order.get("uid"));
		assertEquals("3", order.get("level_key"));
		assertEquals("aa", order.get("level_name"));
		assertEquals("unpaid", order.get("state"));
	}

	@Test
	public void cancelOnTheOpenPageClosesItWithoutSuccess() throws Exception {
		AppServers.reset();
		PaymentActivity page = open("3", "aa");
		View message = page.findViewById(R.id.tv_message);
		TextView submit = page.findViewById(R.id.tv_add_order);
		View cancel = page.findViewById(R.id.tv_cancel_order);
		assertTrue(message.getBottom() <= submit.getTop() && submit.getBottom() <= cancel.getTop() && cancel.getWidth() > 0);
		String orderNo = submit.getText().toString().replace("提交订单 ：", "");
		cancel.performClick();
		assertTrue(page.isFinishing());
		assertNotEquals(PaymentJump.RESULT_SUCCESS, shadowOf(page).getResultCode());
		assertNull(LibraryArea.order(orderNo));
	}
}
