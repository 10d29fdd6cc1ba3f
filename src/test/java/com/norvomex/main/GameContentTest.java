package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.dorronex.standin.ContentArea;
import com.dorronex.xblenglish.R;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the game asks of JavaUtil: content downloads and unzips, stop, delete, path status, queries, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GameContentTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	private static JavaUtil game() {
		return (JavaUtil) JavaUtil.getInstance();
	}

	/** Downloads, temporary files and zips the loaders left in the game's folder. */
	private static String[] leftovers() {
		return new File(AppConst.SD).list((dir, name) -> name.matches(".*\\.(rar|zip|tmp)"));
	}

	@Test
	public void aBagIsDownloadedUnzippedIntoTheGamesFolderAndDeleted() throws Exception {
		AppRun.startApp();
		String url = "https://api.service.example/phonexbl/getV56BagData.php?udid=u&type=1&hdtype=0&bagid=101";
		File bag = new File(AppConst.SD + "world/101");
		game().startDownloadUrl(7, url, bag.getPath(), "");
		assertTrue(AppRun.waitFor(() -> ShadowNorvomex.told.contains("onUnzipProgressUrl(7, 100, " + url + ")")));
		assertEquals("cat", new String(Files.readAllBytes(new File(bag, "sound/cat.mp3").toPath()), "UTF-8"));
		assertEquals(5, Utils.countFilesTotal(bag.getPath()));
		assertEquals(0, leftovers().length);
		assertEquals(0, game().getPathStatus(bag.getPath()));

		game().onLongPressDelete(1, bag.getPath());
		assertTrue(AppRun.waitFor(() -> ShadowNorvomex.told.contains("onLongPressDeleteListener(1)")
				&& !bag.exists() && !new File(bag.getPath() + ".laji").exists()));
		assertEquals(1, game().getPathStatus(bag.getPath()));
	}

	@Test
	public void aFileIsDownloadedToThePathTheGameNames() throws Exception {
		AppRun.startApp();
		File mp3 = new File(AppConst.SD + "userfiles/apple.mp3");
		game().startDownloadUrl(8, "http://media.service.example/content/102/sound/apple.mp3", mp3.getPath());
		assertTrue(AppRun.waitFor(mp3::isFile));
		assertEquals("apple", new String(Files.readAllBytes(mp3.toPath()), "UTF-8"));
	}

	@Test
	public void aMissingBagReportsAnErrorAStoppedDownloadNothingAndNeitherLeavesFiles() throws Exception {
		AppRun.startApp();
		String missing = "http://media.service.example/content/999.zip";
		game().startDownloadUrl(9, missing, AppConst.SD + "world/999", "");
		assertTrue(AppRun.waitFor(() -> ShadowNorvomex.told.contains("onDownLoadEror(9, " + missing + ", -1, )")));

		CountDownLatch running = ContentArea.holdNext();
		String url = "http://media.service.example/content/103.zip";
		game().startDownloadUrl(10, url, AppConst.SD + "world/103", "");
		shadowOf(Looper.getMainLooper()).idle();
		game().stopDownloadUrl(url);
		shadowOf(Looper.getMainLooper()).idle();
		running.countDown();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("RemoteDataLoader-10")) {
				t.join(10000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowNorvomex.told.toString().contains(url));   // neither unzipped nor an error
		assertFalse(new File(AppConst.SD + "world/999").exists());
		assertFalse(new File(AppConst.SD + "world/103").exists());
		assertEquals(0, leftovers().length);
	}

	@Test
	public void aFolderTheUnzipDidNotFinishIsIncomplete() throws Exception {
		AppRun.startApp();
		File bag = new File(AppConst.SD + "world/102");
		assertTrue(new File(bag, "sound").mkdirs());
		try (FileWriter w = new FileWriter(new File(bag, "sound/apple.mp3"))) {
			w.write("apple");
		}
		assertEquals(3, game().getPathStatus(bag.getPath()));   // no checkfile.cfg yet
		try (FileWriter w = new FileWriter(new File(bag, "checkfile.cfg"))) {
			w.write("checkfile:5");
		}
		assertEquals(3, game().getPathStatus(bag.getPath() + "/"));
	}

	@Test
	public void queriesAnswerFromTheAppsState() throws Exception {
		AppRun.startApp();
		assertEquals(AppRun.storedUid(), game().getUserId());
		assertEquals("1.4.4", Norvomex.versionName());
		assertEquals(1, game().getNetState());
	}

	@Test
	public void theGamesDialogsShowAndAnswerTheClick() throws Exception {
		AppRun.startApp();
		game().showDialog("提示", "要下载吗？", "取消", "下载");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("要下载吗？", ((TextView) dialog.findViewById(R.id.tv_prompt_info)).getText().toString());
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_left_button)).getText().toString());
		dialog.findViewById(R.id.tv_right_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(ShadowNorvomex.told.contains("executeDialogRightCallBack()"));

		ConnectivityManager cm = (ConnectivityManager) BaseApplication.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, game().getNetState());
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(BaseApplication.INSTANCE.getString(R.string.guanwangtips),
				((TextView) dialog.findViewById(R.id.tv_prompt_info)).getText().toString());
		dialog.findViewById(R.id.tv_right_button).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(BaseApplication.INSTANCE).getNextStartedActivity().getAction());
	}

	@Test
	public void theGamesLastThemeIsKeptForTheNextStart() throws Exception {
		AppRun.startApp();
		game().setLastzt("2");
		Service.lastzt = null;   // a new process
		process.restart();
		AppRun.restartApp();
		assertEquals("2", Service.lastzt);
	}
}
