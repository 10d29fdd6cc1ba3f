package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.standin.AppServers;
import com.dorronex.xblenglish.R;
import com.norvomex.main.activity.CartoonActivity;
import com.norvomex.main.activity.PlayTypeActivity;
import com.norvomex.main.activity.VideoPlayActivity;
import com.norvomex.main.activity.WebViewActivity;
import com.norvomex.main.util.JavaUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The cartoon list and its videos, opened by the game or by XiaoDu's deep link. */
@RunWith(RobolectricTestRunner.class)
public class CartoonTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	@Test
	public void theGameOpensTheListAnUnlockedItemPlaysAndClosingTellsTheGame() throws Exception {
		Norvomex game = AppRun.startApp();
		writeContent(game);
		AppServers.serve("http://images.example/c101.png", png());
		ShadowNorvomex.boughtBags.add("101");
		ActivityController<CartoonActivity> c = openList(game, openedByTheGame(game));
		RecyclerView list = c.get().findViewById(R.id.rcv_cartoon);
		assertEquals(7, list.getAdapter().getItemCount());
		assertEquals("bag 101", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_cartoon)).getText());
		assertTrue(AppRun.waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_item_cartoon)).getDrawable() != null));

		list.getChildAt(0).performClick();
		Intent play = shadowOf(game).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(0, play.getIntExtra("playIndex", -1));
		assertEquals(101, play.getIntExtra("bagid", 0));
		String url = play.getStringExtra("baseurl") + "v101.mp4";
		assertEquals("http://v.example/v101.mp4", url);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60000, ((SeekBar) video.findViewById(R.id.seekbar_video)).getMax());
		assertFalse(video.findViewById(R.id.rl_buy_cartoon).isShown());
		assertFalse(video.findViewById(R.id.view_unlock_button).isShown());

		ShadowNorvomex.told.clear();
		c.get().findViewById(R.id.iv_back_cartoon).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertEquals("[executeJumpBackToMainView(1)]", ShadowNorvomex.told.toString());
	}

	@Test
	public void aLockedItemShowsTheBuyOverlayAndItsSwipeOpensTheShop() throws Exception {
		Norvomex game = AppRun.startApp();
		writeContent(game);
		CartoonActivity list = openList(game, openedByTheGame(game)).get();
		View item = ((RecyclerView) list.findViewById(R.id.rcv_cartoon)).getChildAt(1);
		View buy = list.findViewById(R.id.iv_buy_cartoon);
		assertFalse(buy.isShown());
		item.performClick();
		assertTrue(buy.isShown());
		assertEquals(null, shadowOf(game).getNextStartedActivity());
		list.findViewById(R.id.iv_close_buy_cartoon).performClick();
		assertFalse(buy.isShown());
		assertFalse(list.findViewById(R.id.iv_buy_slip).isShown());

		item.performClick();
		Intent shop = swipeToBuy(game, list);
		assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(2, shop.getIntExtra("shopType", -1));
		assertFalse(buy.isShown());
	}

	/** Swipes the buy overlay to the right, as a child does; returns the screen it started. */
	static Intent swipeToBuy(Norvomex game, CartoonActivity list) {
		View buy = list.findViewById(R.id.iv_buy_cartoon);
		float far = 300 * AppConst.X_DENSITY;
		long t = SystemClock.uptimeMillis();
		buy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		buy.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + far / 2, 10, 0));
		buy.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10 + far, 10, 0));
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void xiaoDusDeepLinkOpensTheListOnItsCategory() throws Exception {
		Norvomex game = AppRun.startApp();
		writeContent(game);
		Intent link = new Intent("com.dorronex.xbldhw.playtype.ACTION").putExtra("url", "5");
		assertEquals(PlayTypeActivity.class.getName(),
				game.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Robolectric.buildActivity(PlayTypeActivity.class, link).setup();
		assertEquals(SplashActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent open = shadowOf(game).getNextStartedActivity();
		assertEquals(CartoonActivity.class.getName(), open.getComponent().getClassName());

		CartoonActivity list = openList(game, open).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(list.findViewById(R.id.iv_food_cartoon).isSelected());
		assertFalse(list.findViewById(R.id.iv_zimu_cartoon).isSelected());
		assertEquals("[bag 105, bag 106]", shownNames(list).subList(0, 2).toString());   // the third category, food, comes first
	}

	@Test
	public void missingInfoFilesEndInTheAppsToast() throws Exception {
		Norvomex game = AppRun.startApp();
		CartoonActivity list = Robolectric.buildActivity(CartoonActivity.class, openedByTheGame(game)).setup().get();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("没有数据，请退出应用重试")));
		assertTrue(list.isFinishing());
	}

	static Intent openedByTheGame(Norvomex game) {
		((JavaUtil) JavaUtil.getInstance()).jumpToCortoonPage();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game).getNextStartedActivity();
	}

	static ActivityController<CartoonActivity> openList(Norvomex game, Intent intent) throws Exception {
		assertEquals(CartoonActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CartoonActivity> c = Robolectric.buildActivity(CartoonActivity.class, intent).setup();
		RecyclerView list = c.get().findViewById(R.id.rcv_cartoon);
		assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0));
		return c;
	}

	private static List<String> shownNames(CartoonActivity list) {
		RecyclerView rcv = list.findViewById(R.id.rcv_cartoon);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rcv.getChildCount(); i++) {
			names.add(((TextView) rcv.getChildAt(i).findViewById(R.id.tv_item_cartoon)).getText().toString());
		}
		return names;
	}

	/** The game's content files: four categories (common words, life, food, letters) and their bags. */
	static void writeContent(Norvomex game) throws Exception {
		File dir = new File(game.getFilesDir(), "2018content");
		dir.mkdirs();
		write(new File(dir, "type_103.info"), "{\"rc\":0,\"info\":{\"list\":[{\"sub\":["
				+ "{\"bagid\":\"101,102\",\"parent_node\":7},{\"bagid\":\"103,104\",\"parent_node\":8},"
				+ "{\"bagid\":\"105,106\",\"parent_node\":9},{\"bagid\":\"107\",\"parent_node\":10}]}]}}");
		StringBuilder bags = new StringBuilder();
		for (int id = 101; id <= 107; id++) {
			bags.append(id == 101 ? "" : ",").append("{\"bagid\":").append(id).append(",\"image\":\"c").append(id)
					.append(".png\",\"url1\":\"v").append(id).append(".mp4\"}");
		}
		write(new File(dir, "type_con_103.info"), "{\"rc\":0,\"info\":{\"bag_info\":[" + bags
				+ "],\"domain\":[{\"baseurl\":\"http://v.example/\"}]}}");
	}

	private static void write(File f, String s) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(s.getBytes(StandardCharsets.UTF_8));
		}
	}

	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
