/*
 * Callback contract with one no-argument method, playMusicFinish, for implementers.
 */
package com.norvomex.main.listener;

public interface IPlayMusicFinishListener {
    public void playMusicFinish();
}
