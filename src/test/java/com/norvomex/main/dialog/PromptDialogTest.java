package com.norvomex.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dorronex.xblenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

	@Test
	public void promptDialogInflatesItsLayoutAndReportsTheRightButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] clicks = new int[1];
		DialogFactory.showSimplePromptDialog(activity, new DialogAdapter() {
			@Override
			public void onRightClick() {
				clicks[0]++;
			}
		}.putParameter("prompt", "是否继续下载？").putParameter("leftCommandRid", R.string.cancel)
				.putParameter("rightCommandRid", R.string.continuedownload));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否继续下载？", ((TextView) dialog.findViewById(R.id.tv_prompt_info)).getText().toString());
		TextView right = dialog.findViewById(R.id.tv_right_button);
		assertEquals("继续下载", right.getText().toString());
		right.performClick();
		assertEquals(1, clicks[0]);
		assertFalse(dialog.isShowing());
	}
}
