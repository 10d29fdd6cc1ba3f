/*
 * Shows the no-network layout, scales its container with Utils.adaptationLayer and wires its
 * single button, which reports through the adapter's onRightClick and then dismisses the dialog.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.view.View;

import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

public class NetDialog extends AbstractDialog {


	public NetDialog(Context context, DialogAdapter adapter) {
		super(context, R.layout.dlg_nonet, adapter.getBoolean("KEY_HAS_SHADOW_EFFECT", true));//自定义布局

		if (adapter != null) {
			setDialogAdapter(adapter);
		}
	}

	@Override
	protected void show() {
		super.show();

		// The container id comes from the xblsdkapp R class, not this module's R.
		View contentView = viewHolder.findViewById(com.dorronex.xblsdkapp.R.id.container);

		Utils.adaptationLayer(contentView);

        View ok = (View)contentView.findViewById(R.id.tv_left_button);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogAdapter != null) {
                    dialogAdapter.onRightClick();
                }

                dismiss();
            }
        });


	}
}
