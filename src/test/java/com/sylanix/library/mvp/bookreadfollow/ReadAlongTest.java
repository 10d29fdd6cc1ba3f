package com.sylanix.library.mvp.bookreadfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppRun;
import com.norvomex.main.FreshProcess;
import com.norvomex.main.ShadowNorvomex;
import com.norvomex.main.SpeechTest;
import com.sylanix.SupportLibraryTestRunner;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookpreview.BookPreviewActivity;
import com.sylanix.library.mvp.bookpreview.BookPreviewTest;
import com.sylanix.library.mvp.bookreadfollow.customview.tag.CustomTagGroup;
import com.sylanix.library.mvp.permission.PermissionActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Reading along with a downloaded book: word highlighting, recording scored by the host's engine, stars. */
@RunWith(SupportLibraryTestRunner.class)
public class ReadAlongTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	private BookPreviewActivity preview;
	private Intent readingIntent;

	/** The book opened from the shelf, downloaded, and its reading started; each page's sound lasts 1.6 s. */
	private BookReadFollowActivity read(String name) throws Exception {
		ShadowNorvomex.values.put(1004, "{\"appid\":\"1300000000\",\"secretid\":\"id\",\"secretkey\":\"key\"}");   // the game's TAI account
		preview = BookPreviewTest.preview(name);
		readingIntent = BookPreviewTest.download(preview);
		for (int page = 1; page <= 2; page++) {
			File mp3 = new File(preview.getFilesDir(), "abc_books/1001/mp3/p" + page + ".mp3");
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1600, 0));
		}
		return Robolectric.buildActivity(BookReadFollowActivity.class, readingIntent).setup().get();
	}

	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean highlighted(CustomTagGroup words, int index) {
		return ((TextView) words.getChildAt(index)).getCurrentTextColor() == ContextCompat.getColor(words.getContext(), R.color.clr_ff6239);
	}

	private static void touch(View button, int action) {
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wordsLightUpWithTheSoundAndARecordingIsScoredWithStarsAndSent() throws Exception {
		BookReadFollowActivity reading = read("The Cat");
		View decor = reading.getWindow().getDecorView();
		assertTrue(AppRun.waitFor(() -> find(decor, CustomTagGroup.class) != null
				&& highlighted(find(decor, CustomTagGroup.class), 0)));
		CustomTagGroup words = find(decor, CustomTagGroup.class);
		assertEquals("cat.", ((TextView) words.getChildAt(3)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // "see" is read from 400 ms
		assertTrue(highlighted(words, 1) && !highlighted(words, 0));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		SpeechTest.mic(3000);
		AudioTouchImageView speak = find(decor, AudioTouchImageView.class);
		touch(speak, MotionEvent.ACTION_DOWN);
		Thread.sleep(700);
		touch(speak, MotionEvent.ACTION_UP);
		StarView star = find(decor, StarView.class);
		assertTrue(AppRun.waitFor(() -> star.getComposition() != null));

		reading.onBackPressed();
		assertTrue(AppRun.waitFor(reading::isFinishing));
		shadowOf(preview).receiveResult(readingIntent, shadowOf(reading).getResultCode(), null);
		assertTrue(AppRun.waitFor(() -> "100".equals(((TextView) preview.findViewById(R.id.tv_best_score)).getText().toString())));
		assertEquals("第1名", ((TextView) preview.findViewById(R.id.tv_current_pos)).getText().toString());
	}

	@Test
	public void withoutTheMicrophoneThePermissionIsAskedForAndNothingIsScored() throws Exception {
		BookReadFollowActivity reading = read("The Cat");
		View decor = reading.getWindow().getDecorView();
		assertTrue(AppRun.waitFor(() -> find(decor, CustomTagGroup.class) != null));
		AudioTouchImageView speak = find(decor, AudioTouchImageView.class);
		touch(speak, MotionEvent.ACTION_DOWN);
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(Manifest.permission.RECORD_AUDIO, ask.getStringExtra("permission"));
		assertTrue(ShadowToast.showedToast("录音失败，请重试"));
		touch(speak, MotionEvent.ACTION_CANCEL);

		PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
		permission.onRequestPermissionsResult(10010, new String[]{Manifest.permission.RECORD_AUDIO},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(permission.isFinishing());
		assertNull(find(decor, StarView.class).getComposition());
	}
}
