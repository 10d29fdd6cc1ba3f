package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.xblenglish.R;
import com.norvomex.main.activity.AdvancedActivity;
import com.norvomex.main.activity.CartoonActivity;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.activity.VideoPlayActivity;
import com.norvomex.main.activity.WebViewActivity;
import com.norvomex.main.util.JavaUtil;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screens within three touches of the start on a phone of 360 x 740 dp (the app runs in landscape): every
 * control and text they show has a size, lies on the screen, and a touch at its middle reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h360dp-land-xhdpi")
public class ScreenWalkTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	@Test
	public void everyControlWithinThreeTouchesOfTheStartIsOnTheScreenAndTakesATouch() throws Exception {
		Norvomex game = AppRun.startApp();

		// the game's settings button: the parent centre, each tab by touch
		game.startSetting(0);
		shadowOf(Looper.getMainLooper()).idle();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		usable(centre);
		for (int tab : new int[]{R.id.tv_tab_account, R.id.tv_tab_about, R.id.tv_tab_babyinfo}) {
			tap(centre, centre.findViewById(tab));
			usable(centre);
		}
		tap(centre, centre.findViewById(R.id.tv_tab_account));
		tap(centre, centre.findViewById(R.id.iv_mobile_login));
		assertTrue(centre.findViewById(R.id.et_mobile_text).isShown());
		usable(centre);
		tap(centre, centre.findViewById(R.id.tv_tab_rest));
		Intent rest = shadowOf(centre).getNextStartedActivity();
		assertEquals(AdvancedActivity.class.getName(), rest.getComponent().getClassName());
		usable(Robolectric.buildActivity(AdvancedActivity.class, rest).setup().get());

		// the game's cartoon button: the list, a locked item's buy overlay, an unlocked item's player
		CartoonTest.writeContent(game);
		ShadowNorvomex.boughtBags.add("101");
		CartoonActivity list = CartoonTest.openList(game, CartoonTest.openedByTheGame(game)).get();
		usable(list);
		RecyclerView items = list.findViewById(R.id.rcv_cartoon);
		tap(list, items.getChildAt(1));
		assertTrue(list.findViewById(R.id.iv_buy_cartoon).isShown());
		usable(list, list.findViewById(R.id.rl_buy_cartoon));   // the overlay covers the list until it is closed
		tap(list, list.findViewById(R.id.iv_close_buy_cartoon));
		tap(list, items.getChildAt(0));
		Intent play = shadowOf(game).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("baseurl") + "v101.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		usable(Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get());

		// the game's shop and family-apps buttons
		((JavaUtil) JavaUtil.getInstance()).jumpToCourseStore(0);
		shadowOf(Looper.getMainLooper()).idle();
		usable(Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get());
		((JavaUtil) JavaUtil.getInstance()).openJiaZuAppWeb();
		shadowOf(Looper.getMainLooper()).idle();
		usable(Robolectric.buildActivity(com.dorronex.xblsdkapp.PopularizeHActivity.class, shadowOf(game).getNextStartedActivity()).setup().get());
	}

	/** A touch at the middle of the view, as a finger gives it to the window. */
	static void tap(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each shown control and text of the screen has a size and lies on it; each clickable one takes a touch. */
	static void usable(Activity a) {
		usable(a, a.getWindow().getDecorView());
	}

	/** usable() for a part of the screen: an overlay that covers the rest. */
	static void usable(Activity a, View part) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		check(a, part, root.getWidth(), root.getHeight(), false);
	}

	private static void check(Activity a, View v, int w, int h, boolean scrolled) {
		if (!v.isShown()) {
			return;
		}
		String name = a.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName());
		boolean control = v.hasOnClickListeners() || v instanceof EditText
				|| (v instanceof TextView && ((TextView) v).getText().length() > 0);
		if (control && !(v instanceof WebView)) {   // Robolectric gives a WebView no size: its parent is checked
			int[] at = new int[2];
			v.getLocationInWindow(at);
			if (v.getWidth() <= 0 || v.getHeight() <= 0) {
				fail(name + " is " + v.getWidth() + "x" + v.getHeight() + " px");
			}
			if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > w || at[1] + v.getHeight() > h)) {
				fail(name + " at " + at[0] + "," + at[1] + " (" + v.getWidth() + "x" + v.getHeight() + ") is off the " + w + "x" + h + " screen");
			}
			if (v.isClickable() && v.isEnabled() && !scrolled) {
				pressAt(a, v, name);
			}
		}
		if (v instanceof ViewGroup) {
			boolean scrolls = scrolled || v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView;
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				check(a, ((ViewGroup) v).getChildAt(i), w, h, scrolls);
			}
		}
	}

	/** A finger put down at the middle of a clickable view lands on it or on what it holds (nothing lies over it). */
	private static void pressAt(Activity a, View v, String name) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		View target = root;   // follow the views that took the touch, down from the window
		while (target instanceof ViewGroup && ReflectionHelpers.getField(target, "mFirstTouchTarget") != null) {
			target = ReflectionHelpers.getField(ReflectionHelpers.getField(target, "mFirstTouchTarget"), "child");
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		View reached = target;
		while (reached != v && reached.getParent() instanceof View) {
			reached = (View) reached.getParent();
		}
		assertTrue(name + " is covered: a touch at its middle goes to " + target, reached == v);
	}
}
