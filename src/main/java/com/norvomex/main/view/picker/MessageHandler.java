/*
 * Turns the message codes posted by the picker timer tasks into LoopView calls on the handler's
 * thread, where the view may be touched.
 */
package com.norvomex.main.view.picker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
  final LoopView loopView;
  
  MessageHandler(LoopView loopView) {
    this.loopView = loopView;
  }
  
  @Override
  public final void handleMessage(Message message) {
    // 1000: redraw, 2000: scrolling stopped, 3000: item selected
    if (message.what == 1000)
      this.loopView.invalidate(); 
    // Code 1000 matches neither branch below, so a redraw never also triggers settling or
    // selection.
    if (message.what == 2000) {
      LoopView.smoothScroll(this.loopView);
    } else if (message.what == 3000) {
      this.loopView.onItemSelected();
    } 
    super.handleMessage(message);
  }
}
