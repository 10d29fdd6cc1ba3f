/*
 * Callback contract with one no-argument method, playSoundFinish, for implementers.
 */
package com.norvomex.main.imf;

public interface SoundFinishListener {
	public void playSoundFinish();
}
