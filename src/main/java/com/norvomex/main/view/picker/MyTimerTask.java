/*
 * Scrolls a LoopView to targetIndex at a fixed speed, driven by a Timer. The first tick turns the
 * row gap into a pixel distance and picks the direction. Each tick then moves totalScrollY 10
 * pixels and takes that step off the remaining distance, posting 1000 to redraw. When under a
 * pixel remains, the timer is cancelled and 2000 is posted.
 */
package com.norvomex.main.view.picker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    final LoopView loopView;
    final int targetIndex;
    final Timer timer;
    float distance;
    float speed;

    MyTimerTask(LoopView loopView, int targetIndex, Timer timer) {
        this.loopView = loopView;
        this.targetIndex = targetIndex;
        this.timer = timer;
        // sentinel: distance not yet computed
        this.distance = 2.147484E09F;
        this.speed = 0.0F;
    }

    @Override
    public final void run() {
        if (this.distance == 2.147484E09F) { // 需要移动的距离
            // Example: target 3, selected 1, multiplier 2, text height 20 gives distance 80 and
            // speed -1000. Each step of -10 raises totalScrollY by 10 and cuts distance by 10,
            // reaching 0 after eight ticks.
            this.distance = (this.targetIndex - LoopView.getSelectItem(this.loopView)) * this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight;
            if (this.targetIndex > LoopView.getSelectItem(this.loopView)) {
                this.speed = -1000.0F;
            } else {
                this.speed = 1000.0F;
            }
        }

        if (Math.abs(this.distance) < 1.0F) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }

        int i = (int)(this.speed * 10.0F / 1000.0F); // 移动的速率
        // The last step is trimmed to what remains, so a distance of 4 with a step of -10 moves
        // -4, and -4.5 with a step of 10 moves 4.
        if (Math.abs(this.distance) < Math.abs(i)) {
            i = (int)-this.distance;
        }

        this.loopView.totalScrollY -= i; //当前滑动的距离
        this.distance += i; //还未移动的距离
        this.loopView.handler.sendEmptyMessage(1000);
    }
}
