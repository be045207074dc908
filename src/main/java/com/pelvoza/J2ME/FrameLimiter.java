package com.pelvoza.J2ME;

/**
 * Class: FrameLimiter
 * <p>
 * Desc: Keeps a loop at a fixed rate by sleeping out what is left of each frame.
 *
 */
public class FrameLimiter {

	private long frameTime;
	private long frameStart;

	public FrameLimiter(int fps) {

		// Integer division: 30 fps gives 33 ms a frame. An fps of 0 throws ArithmeticException.
		frameTime = 1000 / fps;
	}

	public void startFrame() {

		frameStart = System.currentTimeMillis();
	}

	/**
	 * A frame that ran over its time returns at once.
	 */
	public void waitForFrame() throws InterruptedException {

		long left = frameTime - (System.currentTimeMillis() - frameStart);

		if(left > 0)
			Thread.sleep(left);
	}
}
