package com.sylanix.library.mvp.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sylanix.SupportLibraryTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(SupportLibraryTestRunner.class)
public class PermissionActivityTest {

	@Test
	public void asksForThePermissionAndReportsBack() {
		Application app = RuntimeEnvironment.getApplication();
		final int[] results = new int[1];
		PermissionActivity.start(app, Manifest.permission.RECORD_AUDIO, () -> results[0]++);
		Intent intent = shadowOf(app).getNextStartedActivity();

		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		activity.onRequestPermissionsResult(10010, new String[] {Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(1, results[0]);
		assertTrue(activity.isFinishing());
	}
}
