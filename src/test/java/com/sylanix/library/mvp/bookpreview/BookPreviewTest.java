package com.sylanix.library.mvp.bookpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorronex.standin.AppServers;
import com.norvomex.main.AppRun;
import com.norvomex.main.FreshProcess;
import com.sylanix.SupportLibraryTestRunner;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookpreview.bean.BookInfo;
import com.sylanix.library.mvp.bookreadfollow.BookReadFollowActivity;
import com.sylanix.library.mvp.libraryentrance.LibraryShelfTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Previewing, downloading and unzipping a picture book, from the library's shelf, against the stand-in. */
@RunWith(SupportLibraryTestRunner.class)
public class BookPreviewTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	/** The shelf opened as the README does, then the book tapped: its preview, showing the book. */
	public static BookPreviewActivity preview(String name) throws Exception {
		Activity shelf = LibraryShelfTest.openLibrary(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past ClickUtil's fast-click window
		LibraryShelfTest.book(shelf, name).performClick();
		BookPreviewActivity preview = Robolectric.buildActivity(BookPreviewActivity.class,
				shadowOf(shelf).getNextStartedActivity()).setup().get();
		assertTrue(AppRun.waitFor(() -> name.equals(text(preview, R.id.tv_book_name))));
		return preview;
	}

	/** Taps Download; the reading the preview opens once the book is downloaded and unzipped. */
	public static Intent download(BookPreviewActivity preview) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		preview.findViewById(R.id.layout_download).performClick();
		assertTrue(AppRun.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null));
		return shadowOf(preview).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theShelfsBookIsShownDownloadedUnzippedAndOpensTheReading() throws Exception {
		BookPreviewActivity preview = preview("The Cat");
		assertEquals("Level: aa", text(preview, R.id.tv_level_name));
		assertEquals("Theme: Animals", text(preview, R.id.tv_theme_name));
		assertEquals("Words: 8", text(preview, R.id.tv_words_num));
		assertEquals("Download", text(preview, R.id.tv_download));

		Intent reading = download(preview);
		assertEquals(BookReadFollowActivity.class.getName(), reading.getComponent().getClassName());
		assertEquals("follow", reading.getStringExtra("mode"));
		assertEquals("1001", ((BookInfo) reading.getSerializableExtra("bookInfo")).id);
		File book = new File(preview.getFilesDir(), "abc_books/1001");
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File(book, "book.json").toPath()), StandardCharsets.UTF_8)
				.contains("\"I see a cat.\""));
		assertTrue(new File(book, "pic/p2.png").length() > 0 && new File(book, "mp3/p2.mp3").length() > 0);
		assertEquals("Start", text(preview, R.id.tv_download));
	}

	@Test
	public void aBrokenZipShowsTheErrorAndTheButtonWorksAgain() throws Exception {
		BookPreviewActivity preview = preview("Fish");
		AppServers.serve("https://library.service.example/abcreading/books/1003.zip", "not a zip".getBytes(StandardCharsets.US_ASCII));
		preview.findViewById(R.id.layout_download).performClick();
		assertTrue(AppRun.waitFor(() -> "解压文件失败".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(AppRun.waitFor(() -> "Download".equals(text(preview, R.id.tv_download))));
		assertFalse(new File(preview.getFilesDir(), "abc_books/1003").exists());

		AppServers.reset();   // the file store serves the book again
		assertEquals(BookReadFollowActivity.class.getName(), download(preview).getComponent().getClassName());
	}
}
