package com.soltatro.spacerock.image.create;

/**
 * Called from within createMp4 after each frame is written, on the caller's thread.
 */
public interface GifProviderInterface {
	//reports the number of frames encoded so far
	public void updateEncoderProgress(int progressValue);
}
