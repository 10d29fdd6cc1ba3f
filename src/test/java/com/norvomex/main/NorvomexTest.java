package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NorvomexTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	@Test
	public void firstBackPressOnlyWarnsAndTheWarningExpires() {
		Norvomex game = Robolectric.buildActivity(Norvomex.class).setup().get();
		game.onKeyBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再点一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());

		// 5 s later a back press is a first press again: it warns, it doesn't end the app
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		game.onKeyBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(game.isFinishing());
	}
}
