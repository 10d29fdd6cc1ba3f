/*
 * Animates a fling on a LoopView from a Timer. Each tick moves totalScrollY by the current
 * velocity, slows it by 20 and posts message 1000 so the view redraws. Once the speed is 20 or
 * less, the task cancels its timer and posts 2000 so the view can settle. The task writes LoopView
 * fields directly from the timer thread and talks back only through the view's handler.
 */
package com.norvomex.main.view.picker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
  final LoopView loopView;
  
  final float initialVelocity;
  
  final Timer timer;
  
  float velocity;
  
  LoopTimerTask(LoopView loopView, float initialVelocity, Timer timer) {
    this.loopView = loopView;
    this.initialVelocity = initialVelocity;
    this.timer = timer;
    // sentinel: velocity not yet taken from the fling
    this.velocity = 2.147484E09F;
  }
  
  @Override
  public final void run() {
    // On the first tick the fling velocity is clamped to ±2000, keeping its sign, so 3500 becomes
    // 2000 and -900 stays -900.
    if (this.velocity == 2.147484E09F) {
      if (Math.abs(this.initialVelocity) > 2000.0F) {
        if (this.initialVelocity > 0.0F) {
          this.velocity = 2000.0F;
        } else {
          this.velocity = -2000.0F;
        } 
      } else {
        this.velocity = this.initialVelocity;
      } 
    } 
    if (Math.abs(this.velocity) >= 0.0F && Math.abs(this.velocity) <= 20.0F) {
      this.timer.cancel();
      this.loopView.handler.sendEmptyMessage(2000);
      return;
    } 
    // A tick moves velocity*10/1000 pixels, so 1500 gives 15 and the next tick's 1480 gives 14;
    // subtracting it means positive velocity lowers totalScrollY.
    int i = (int)(this.velocity * 10.0F / 1000.0F);
    this.loopView.totalScrollY -= i;
    if (!this.loopView.isLoop) {
      // Without looping, the scroll is held between -positon rows and size-1-positon rows, a row
      // being lineSpacingMultiplier*maxTextHeight high. At a limit the velocity is set to ±40,
      // which the decrement below turns into ±20, so the next tick stops the fling.
      if (this.loopView.totalScrollY <= (int)(-this.loopView.positon * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight))) {
        this.velocity = 40.0F;
        this.loopView.totalScrollY = (int)(-this.loopView.positon * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight));
      } else if (this.loopView.totalScrollY >= (int)((this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight))) {
        this.loopView.totalScrollY = (int)((this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight));
        this.velocity = -40.0F;
      } 
    } 
    float f = this.velocity;
    if (f < 0.0F) {
      this.velocity = f + 20.0F;
    } else {
      this.velocity = f - 20.0F;
    } 
    this.loopView.handler.sendEmptyMessage(1000);
  }
}
