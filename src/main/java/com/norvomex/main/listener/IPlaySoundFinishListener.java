/*
 * Callback contract with one no-argument method, playSoundFinish, for implementers.
 */
package com.norvomex.main.listener;

public interface IPlaySoundFinishListener {
	public void playSoundFinish();
}
