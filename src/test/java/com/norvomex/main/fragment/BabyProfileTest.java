package com.norvomex.main.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronex.standin.AppServers;
import com.dorronex.xblenglish.R;
import com.norvomex.main.AppConst;
import com.norvomex.main.AppRun;
import com.norvomex.main.FreshProcess;
import com.norvomex.main.Norvomex;
import com.norvomex.main.Service;
import com.norvomex.main.ShadowNorvomex;
import com.norvomex.main.UserCenterTest;
import com.norvomex.main.activity.AdvancedActivity;
import com.norvomex.main.activity.Clipimage;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;
import com.sylanix.library.mvp.libraryentrance.LibraryShelfTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.Okio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The baby and rest tabs of the parent centre, from Norvomex.startSetting on a started app. */
@RunWith(RobolectricTestRunner.class)
public class BabyProfileTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	private int headChanges;

	@Test
	public void aGalleryPictureIsCroppedUploadedAndRedrawsTheHead() throws Exception {
		UserCenterActivity centre = UserCenterTest.openCentre(AppRun.startApp(), R.id.tv_tab_babyinfo);
		ComponentName gallery = new ComponentName("com.android.gallery", "com.android.gallery.Pick");
		IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
		pick.addCategory(Intent.CATEGORY_DEFAULT);
		pick.addDataType("image/*");
		device(gallery, pick);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		byte[] jpeg = jpeg(640, 480);
		shadowOf(centre.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg));

		clickInHeadDialog(centre, R.id.tv_selectphoto);
		IntentForResult chooser = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, chooser.intent.getAction());
		shadowOf(centre).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
		cropAndUpload(centre);
	}

	@Test
	public void aCameraPictureIsCroppedAndUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a device's storage: DCIM on it
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		UserCenterActivity centre = UserCenterTest.openCentre(AppRun.startApp(), R.id.tv_tab_babyinfo);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(centre.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		device(new ComponentName("com.android.camera", "com.android.camera.Capture"), capture);
		Robolectric.buildContentProvider(MediaStoreOfTheDevice.class).create(MediaStore.AUTHORITY);

		clickInHeadDialog(centre, R.id.tv_takephoto);
		IntentForResult camera = shadowOf(centre).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = centre.getContentResolver().openOutputStream(output)) {   // the camera app saves its picture
			out.write(jpeg(480, 640));
		}
		shadowOf(centre).receiveResult(camera.intent, Activity.RESULT_OK, null);
		cropAndUpload(centre);
		String saved = MediaStoreOfTheDevice.pictures.get(0).getAsString(MediaStore.Images.Media.DATA);
		assertTrue(saved, saved.startsWith(AppConst.DIRECTORY_DCIM));   // the photo stays in the device's gallery
	}

	@Test
	public void aNicknameGetsItsReadingsAndTheChosenOneIsSavedWithItsSound() throws Exception {
		UserCenterActivity centre = UserCenterTest.openCentre(AppRun.startApp(), R.id.tv_tab_babyinfo);
		long uid = AppRun.storedUid();
		View nick = openDialog(centre, R.id.rl_nick_bg);
		((EditText) nick.findViewById(R.id.et_nick_text)).setText("小乐");
		nick.findViewById(R.id.tv_confirm_button).performClick();
		LinearLayout list = nick.findViewById(R.id.ll_namelist);
		assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0));
		assertEquals(2, list.getChildCount());   // 乐: lè / yuè
		assertEquals("xiăo yuè", ((TextView) list.getChildAt(1).findViewById(203)).getText().toString());

		list.getChildAt(1).performClick();
		nick.findViewById(R.id.tv_confirm_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(AppRun.waitFor(() -> "小乐".equals(AppServers.user(uid).get("babyname"))));
		Map<String, Object> u = AppServers.user(uid);
		assertEquals("xiăo yuè", u.get("pinyin"));
		assertEquals("xiao3yue4.mp3", u.get("namemp3"));
		assertEquals("xiao3yue4.mp3", Service.nameMp3);
		assertEquals("小乐", ((TextView) centre.findViewById(R.id.tv_nick_memo)).getText().toString());
		File sound = new File(AppConst.SDPATH + "/dorronex/.xblenglish/13/xiao3yue4.mp3");
		assertTrue(AppRun.waitFor(sound::isFile));
		assertTrue(sound.length() > 44);

		// a later start without the sound file fetches it again (BaseApplication.requestGetBabyNameMp3Url)
		assertTrue(sound.delete());
		process.restart();
		AppRun.restartApp();
		assertTrue(AppRun.waitFor(sound::isFile));
	}

	@Test
	public void anEmptyNicknameIsRefused() throws Exception {
		UserCenterActivity centre = UserCenterTest.openCentre(AppRun.startApp(), R.id.tv_tab_babyinfo);
		View nick = openDialog(centre, R.id.rl_nick_bg);
		((EditText) nick.findViewById(R.id.et_nick_text)).setText("  ");
		nick.findViewById(R.id.tv_confirm_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小名不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((LinearLayout) nick.findViewById(R.id.ll_namelist)).getChildCount());
		assertEquals("", AppServers.user(AppRun.storedUid()).get("babyname"));
	}

	@Test
	public void genderAndBirthdayReachTheServer() throws Exception {
		UserCenterActivity centre = UserCenterTest.openCentre(AppRun.startApp(), R.id.tv_tab_babyinfo);
		long uid = AppRun.storedUid();
		View gender = openDialog(centre, R.id.rl_gender_bg);
		gender.findViewById(R.id.iv_boy_icon).performClick();
		gender.findViewById(R.id.tv_confirm_button).performClick();
		assertTrue(AppRun.waitFor(() -> Integer.valueOf(0).equals(AppServers.user(uid).get("babygender"))));
		assertEquals("男", ((TextView) centre.findViewById(R.id.tv_gender_memo)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		View birth = openDialog(centre, R.id.rl_birth_bg);
		((DatePicker) birth.findViewById(R.id.dp_birth)).updateDate(2020, 0, 15);
		birth.findViewById(R.id.tv_confirm_button).performClick();
		assertTrue(AppRun.waitFor(() -> "2020-01-15".equals(AppServers.user(uid).get("birthday"))));
		assertEquals("2020-1-15", ((TextView) centre.findViewById(R.id.tv_birth_memo)).getText().toString());
	}

	@Test
	public void theRestIntervalReachesTheGameAndTheServerAndSurvivesTheNextStart() throws Exception {
		UserCenterActivity centre = UserCenterTest.openCentre(AppRun.startApp(), R.id.tv_tab_babyinfo);
		long uid = AppRun.storedUid();
		centre.findViewById(R.id.tv_tab_rest).performClick();
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(AdvancedActivity.class.getName(), next.getComponent().getClassName());
		AdvancedActivity rest = Robolectric.buildActivity(AdvancedActivity.class, next).setup().get();
		rest.findViewById(R.id.rl_middle_bg).performClick();
		rest.findViewById(R.id.tv_confirm).performClick();
		assertEquals(8, Service.relax_interval);
		assertTrue(ShadowNorvomex.told.contains("transValueToCocos(1000, 510)"));
		assertTrue(AppRun.waitFor(() -> Integer.valueOf(480).equals(AppServers.user(uid).get("resttime"))));

		process.restart();
		AppRun.restartApp();
		assertTrue(AppRun.waitFor(() -> ApiRequests.syncedUserinfo));
		assertEquals(8, Service.relax_interval);
	}

	/** A row of the baby tab clicked: the content of the popup it opens. */
	private static View openDialog(UserCenterActivity centre, int row) {
		centre.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void clickInHeadDialog(UserCenterActivity centre, int button) {
		openDialog(centre, R.id.rl_head_bg).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An app on the device that answers this intent filter. */
	private static void device(ComponentName app, IntentFilter filter) {
		Application context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** Clipimage started by the centre: "确定" saves the square head, the centre uploads it, the game hears of it. */
	private void cropAndUpload(UserCenterActivity centre) throws Exception {
		long uid = AppRun.storedUid();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult clip = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(Clipimage.class.getName(), clip.intent.getComponent().getClassName());
		Clipimage crop = Robolectric.buildActivity(Clipimage.class, clip.intent).setup().get();
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"RECEIVE_CHANGE_HEAD"}, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				headChanges++;
			}
		});
		assertNull(AppServers.user(uid).get("headimg"));
		LibraryShelfTest.text(crop.getWindow().getDecorView(), "确定").performClick();
		assertTrue(crop.isFinishing());
		assertTrue(AppRun.waitFor(() -> "头像上传成功!".equals(ShadowToast.getTextOfLatestToast())));
		String head = (String) AppServers.user(uid).get("headimg");
		assertNotNull(head);
		byte[] received = Okio.buffer(Okio.source(new URL(head).openStream())).readByteArray();
		assertArrayEquals(Files.readAllBytes(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg").toPath()), received);
		Bitmap stored = BitmapFactory.decodeByteArray(received, 0, received.length);
		assertEquals(400, stored.getWidth());
		assertEquals(400, stored.getHeight());
		assertTrue(AppRun.waitFor(() -> headChanges > 0));
	}

	private static byte[] jpeg(int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 120, 40));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * The device's media store as Android 11+ has it for an app that writes its photos by path (Robolectric's own
	 * refuses the path column, as Android 10 does for scoped apps).
	 */
	public static class MediaStoreOfTheDevice extends ContentProvider {
		static final List<ContentValues> pictures = new ArrayList<>();

		@Override
		public boolean onCreate() {
			pictures.clear();
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			pictures.add(values);
			return ContentUris.withAppendedId(uri, pictures.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
