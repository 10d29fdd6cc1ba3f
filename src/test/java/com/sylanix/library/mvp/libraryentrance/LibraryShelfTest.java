package com.sylanix.library.mvp.libraryentrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorronex.standin.AppServers;
import com.dorronex.standin.LibraryArea;
import com.norvomex.main.AppRun;
import com.norvomex.main.FreshProcess;
import com.norvomex.main.activity.PaymentActivity;
import com.norvomex.main.eval_engine.ABCVoiceEvalEngine;
import com.sylanix.SupportLibraryTestRunner;
import com.sylanix.api.ABCLibraryApi;
import com.sylanix.api.PaymentJump;
import com.sylanix.api.UserData;
import com.sylanix.api.VoiceEvalEngine;
import com.sylanix.api.commonapi.IApiCallback;
import com.sylanix.businesslib.data.NameDictionary;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.library.R;
import com.sylanix.library.mvp.libraryentrance.view.LibraryEntranceActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shelf of the picture-book library, opened as the README's host example opens it, against the stand-in. */
@RunWith(SupportLibraryTestRunner.class)
public class LibraryShelfTest {
	static final String UID = "100001";
	@Rule
	public final FreshProcess process = new FreshProcess();

	/** The README's example: the host sets the library up and opens it for its user; the shelf loads. */
	public static Activity openLibrary(boolean fresh) throws Exception {
		AppServers.start();
		if (fresh) {
			AppServers.reset();
		}
		Application app = RuntimeEnvironment.getApplication();
		ABCLibraryApi.init(app, "appId", "appSecret");
		ABCLibraryApi.setupPaymentView(PaymentActivity.class);
		VoiceEvalEngine engine = new ABCVoiceEvalEngine();
		engine.newEngine(app);
		ABCLibraryApi.setupSpeechEngine(engine);
		UserData user = new UserData();
		user.uid = UID;
		ABCLibraryApi.startLibrary(app, user);
		return Robolectric.buildActivity(LibraryEntranceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** The TextView showing text under root, or null. */
	public static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list item (a RecyclerView's child) holding the book's name. */
	public static View book(Activity shelf, String name) throws Exception {
		assertTrue(name, AppRun.waitFor(() -> text(shelf.getWindow().getDecorView(), name) != null));
		View v = text(shelf.getWindow().getDecorView(), name);
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static boolean locked(Activity shelf, String name) throws Exception {
		return book(shelf, name).findViewById(R.id.iv_book_lock_state).getVisibility() == View.VISIBLE;
	}

	@Test
	public void readmeExampleShowsTheLevelsAndTheBooksOfALevel() throws Exception {
		Activity shelf = openLibrary(true);
		book(shelf, "The Cat");
		assertEquals("Level aa", ((TextView) shelf.findViewById(R.id.tv_title_level)).getText().toString());
		for (String name : new String[]{"Big Dog", "Fish", "Mom and Dad", "My Home"}) {
			assertNotNull(name, book(shelf, name));
		}
		assertTrue(!locked(shelf, "Fish") && locked(shelf, "Mom and Dad"));

		shelf.findViewById(R.id.ll_level).performClick();
		PopupWindow levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(AppRun.waitFor(() -> text(levels.getContentView(), "Level A") != null));
		assertNotNull(text(levels.getContentView(), "Level aa"));
		((View) text(levels.getContentView(), "Level A").getParent()).performClick();
		assertEquals("Level A", ((TextView) shelf.findViewById(R.id.tv_title_level)).getText().toString());
		assertNotNull(book(shelf, "The Bus"));
	}

	@Test
	public void aLockedBookIsBoughtThroughTheHostsPaymentPageAndUnlocksOncePaid() throws Exception {
		Activity shelf = openLibrary(true);
		Intent payment = buy(shelf, "Mom and Dad");
		assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals(UID, payment.getStringExtra("uid"));
		assertEquals("3", payment.getStringExtra("levelId"));
		assertEquals("aa", payment.getStringExtra("levelName"));
		// the host's payment page adds the order (PaymentActivityTest) and returns; nothing is paid yet
		pay(shelf, payment, "TAL1", false);
		assertTrue(locked(shelf, "Mom and Dad"));

		pay(shelf, buy(shelf, "Mom and Dad"), "TAL2", true);
		assertTrue(AppRun.waitFor(() -> !locked(shelf, "Mom and Dad")));
		assertEquals("剩余 365 天", ((TextView) shelf.findViewById(R.id.tv_use_spare)).getText().toString());
	}

	/** Taps the locked book and "立即开通": the payment page the library starts. */
	private static Intent buy(Activity shelf, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past ClickUtil's fast-click window
		book(shelf, name).performClick();
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即开通").performClick();
		return shadowOf(shelf).getNextStartedActivity();
	}

	/** The host's payment page: adds the order, the provider marks it paid (or not), the page returns success. */
	private static void pay(Activity shelf, Intent payment, String orderNo, boolean paid) throws Exception {
		boolean[] added = new boolean[1];
		ABCLibraryApi.getApiService().addOrder(null, null, null, orderNo, payment.getStringExtra("levelId"),
				payment.getStringExtra("levelName"), new IApiCallback() {
					@Override
					public void onApiSuccess() {
						added[0] = true;
					}

					@Override
					public void onApiFail(String errorMsg) {
						throw new AssertionError(errorMsg);
					}
				});
		assertTrue(AppRun.waitFor(() -> added[0]));
		if (paid) {
			assertTrue(LibraryArea.markPaid(orderNo));
		}
		UserEntity before = NameDictionary.getUserEntity();
		shadowOf(shelf).receiveResult(payment, PaymentJump.RESULT_SUCCESS, null);
		assertTrue(AppRun.waitFor(() -> NameDictionary.getUserEntity() != before));
	}

	@Test
	public void aServerErrorShowsTheRetryAndRetryLoadsTheShelf() throws Exception {
		AppServers.start();
		AppServers.reset();
		AppServers.failNext("/abcreading/library/config", 500);
		Activity shelf = openLibrary(false);
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "啊哦～加载失败，再试一次吧～") != null));
		View message = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "啊哦～加载失败，再试一次吧～");
		ViewGroup buttons = (ViewGroup) ((ViewGroup) message.getParent().getParent()).getChildAt(1);
		buttons.getChildAt(0).performClick();
		assertNotNull(book(shelf, "The Cat"));
	}
}
