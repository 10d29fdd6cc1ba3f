package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowDialog;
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
		UserCenterActivity centre = UserCenterTest.openCentre(game, R.id.tv_tab_babyinfo);
		usable(centre);
		for (int tab : new int[]{R.id.tv_tab_account, R.id.tv_tab_about, R.id.tv_tab_babyinfo}) {
			tap(centre.findViewById(tab));
			usable(centre);
		}
		for (int row : new int[]{R.id.rl_head_bg, R.id.rl_nick_bg, R.id.rl_gender_bg, R.id.rl_birth_bg}) {
			tap(centre.findViewById(row));
			usablePopup();
		}
		tap(centre.findViewById(R.id.tv_tab_account));
		tap(centre.findViewById(R.id.iv_mobile_login));
		assertTrue(centre.findViewById(R.id.et_mobile_text).isShown());
		usable(centre);
		tap(centre.findViewById(R.id.tv_tab_rest));
		Intent rest = shadowOf(centre).getNextStartedActivity();
		assertEquals(AdvancedActivity.class.getName(), rest.getComponent().getClassName());
		usable(Robolectric.buildActivity(AdvancedActivity.class, rest).setup().get());

		// the game's cartoon button: the list, a locked item's buy overlay, an unlocked item's player
		CartoonTest.writeContent(game);
		ShadowNorvomex.boughtBags.add("101");
		CartoonActivity list = CartoonTest.openList(game, CartoonTest.openedByTheGame(game)).get();
		usable(list);
		RecyclerView items = list.findViewById(R.id.rcv_cartoon);
		tap(items.getChildAt(1));
		assertTrue(list.findViewById(R.id.iv_buy_cartoon).isShown());
		usable(list.findViewById(R.id.rl_buy_cartoon));   // the overlay covers the list until it is closed
		tap(list.findViewById(R.id.iv_close_buy_cartoon));
		tap(items.getChildAt(0));
		Intent play = shadowOf(game).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("baseurl") + "v101.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		usable(Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get());

		// what the game shows over itself: its prompt, the follow and set-name guides
		((JavaUtil) JavaUtil.getInstance()).showDialog("提示", "网络未连接，是否去设置？", "取消", "去设置");
		usableDialog();
		game.startShowWeiXinDaoFenView();
		usablePopup();
		game.showFirstSetNameView();
		usableDialog();

		// the game's shop and family-apps buttons
		((JavaUtil) JavaUtil.getInstance()).jumpToCourseStore(0);
		shadowOf(Looper.getMainLooper()).idle();
		usable(Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get());
		((JavaUtil) JavaUtil.getInstance()).openJiaZuAppWeb();
		shadowOf(Looper.getMainLooper()).idle();
		usable(Robolectric.buildActivity(com.dorronex.xblsdkapp.PopularizeHActivity.class, shadowOf(game).getNextStartedActivity()).setup().get());
	}

	/** A touch at the middle of the view, as a finger gives it to the window. */
	static void tap(View v) {
		touch(v.getRootView(), v, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down at the middle of the view and lifted (or drawn off: ACTION_CANCEL); returns the view it landed on. */
	private static View touch(View window, View v, int end) {
		int[] at = new int[2], origin = new int[2];
		v.getLocationOnScreen(at);
		window.getLocationOnScreen(origin);
		float x = at[0] - origin[0] + v.getWidth() / 2f, y = at[1] - origin[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		View target = window;   // follow the views that took the touch, down from the window
		while (target instanceof ViewGroup && ReflectionHelpers.getField(target, "mFirstTouchTarget") != null) {
			target = ReflectionHelpers.getField(ReflectionHelpers.getField(target, "mFirstTouchTarget"), "child");
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, end, x, y, 0));
		return target;
	}

	/** usable() for the popup just opened, which is then closed. */
	private static void usablePopup() {
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(BaseApplication.INSTANCE).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		usable(popup.getContentView().getRootView());
		popup.dismiss();
	}

	/** usable() for the dialog just opened, which is then closed. */
	private static void usableDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		usable(dialog.getWindow().getDecorView());
		dialog.dismiss();
	}

	static void usable(Activity a) {
		usable(a.getWindow().getDecorView());
	}

	/** Each shown control and text of the window (or of a part that covers the rest) has a size and lies on the screen; each clickable one takes a touch. */
	static void usable(View part) {
		shadowOf(Looper.getMainLooper()).idle();
		check(part, false);
	}

	private static boolean drawsNothing(View v) {
		Drawable back = v.getBackground();
		return !(v instanceof TextView) && !(v instanceof ImageView && ((ImageView) v).getDrawable() != null)
				&& (back == null || back instanceof ColorDrawable && ((ColorDrawable) back).getAlpha() == 0);
	}

	private static void check(View v, boolean scrolled) {
		if (!v.isShown()) {
			return;
		}
		String name = v.getContext().getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName());
		boolean inner = v.getId() > 0 && "android".equals(v.getResources().getResourcePackageName(v.getId()));   // a framework widget's own parts
		boolean control = !inner && (v.hasOnClickListeners() || v instanceof EditText
				|| (v instanceof TextView && ((TextView) v).getText().length() > 0));
		boolean closedUp = (v.getWidth() <= 0 || v.getHeight() <= 0) && drawsNothing(v);   // a bare tap area the code may close up
		if (control && !closedUp && !(v instanceof WebView)) {   // Robolectric gives a WebView no size: its parent is checked
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			int w = v.getResources().getDisplayMetrics().widthPixels, h = v.getResources().getDisplayMetrics().heightPixels;
			if (v.getWidth() <= 0 || v.getHeight() <= 0) {
				fail(name + " is " + v.getWidth() + "x" + v.getHeight() + " px");
			}
			if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > w || at[1] + v.getHeight() > h)) {
				fail(name + " at " + at[0] + "," + at[1] + " (" + v.getWidth() + "x" + v.getHeight() + ") is off the " + w + "x" + h + " screen");
			}
			if (v.isClickable() && v.isEnabled() && !scrolled) {
				View target = touch(v.getRootView(), v, MotionEvent.ACTION_CANCEL);
				shadowOf(Looper.getMainLooper()).idle();
				View reached = target;
				while (reached != v && reached.getParent() instanceof View) {
					reached = (View) reached.getParent();
				}
				assertTrue(name + " is covered: a touch at its middle goes to " + target, reached == v);
			}
		}
		if (v instanceof ViewGroup) {
			boolean scrolls = scrolled || v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView;
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				check(((ViewGroup) v).getChildAt(i), scrolls);
			}
		}
	}
}
