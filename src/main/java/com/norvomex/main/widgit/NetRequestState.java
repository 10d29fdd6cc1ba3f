/*
 * A dialog that shows a status message over a full-screen, immersive window, using the
 * dialog_net_request style. The constructor sets the window flags, inflates the layout and looks
 * up the message view, so setMessage can be used right after construction. Touching outside does
 * not close it. The back key still goes to the default Dialog handling, which cancels a dialog
 * that is cancelable.
 */
package com.norvomex.main.widgit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorronex.xblenglish.R;

public class NetRequestState extends Dialog {

    private TextView tv_dialog_message;

    public NetRequestState(Context context) {
        super(context, R.style.dialog_net_request);
        initUI();
    }

    private void initUI() {
        setWindowFlags();
        setContentView(R.layout.net_request_state_layout);
        tv_dialog_message = findViewById(R.id.tv_dialog_message);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    public void setMessage(String message){
        // The view is null if the layout lacks tv_dialog_message, and the message is then dropped.
        if (tv_dialog_message != null){
            tv_dialog_message.setText(message);
        }
    }

    /**
     * Hides the status and navigation bars and lays the content out under them. The sticky
     * immersive flag lets a swipe show the bars for a moment before they hide again.
     */
    private void setWindowFlags() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // keep stable when layout change
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // show navigation automatically
        );
    }
}
