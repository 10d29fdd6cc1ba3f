package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.norvomex.main.util.JavaUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The game asks whether another app is on the device, opens it, or installs one it downloaded. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	@Test
	public void theGameFindsOpensAndInstallsOtherApps() throws Exception {
		Norvomex game = AppRun.startApp();
		JavaUtil util = (JavaUtil) JavaUtil.getInstance();
		// the device has com.dorronex.xblpy with a launcher activity
		ShadowPackageManager pm = shadowOf(game.getPackageManager());
		PackageInfo xblpy = new PackageInfo();
		xblpy.packageName = "com.dorronex.xblpy";
		pm.installPackage(xblpy);
		ComponentName main = new ComponentName("com.dorronex.xblpy", "com.dorronex.xblpy.MainActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addActivityIfNotPresent(main);
		pm.addIntentFilterForActivity(main, launcher);

		assertEquals(1, util.isAppInstalled("com.dorronex.xblpy"));
		assertEquals(0, util.isAppInstalled("com.dorronex.xblmath"));

		util.startAppByPackage("com.dorronex.xblpy");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main, shadowOf(game).getNextStartedActivity().getComponent());

		// an APK the game downloaded into the app's folder goes to the installer through the FileProvider
		File apk = new File(AppConst.SD_DOWNLOAD_PATH, "xblmath.apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(new byte[20000]);
		}
		util.startAppInstall(apk.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(BaseApplication.INSTANCE).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.norvomex.main.fileprovider", install.getData().getAuthority());
		assertTrue(install.getDataString(), install.getDataString().endsWith("/dorronex/.xblenglish/downloads/xblmath.apk"));
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
}
