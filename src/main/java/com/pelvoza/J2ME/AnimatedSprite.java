/*
 * Steps a sprite through per-animation lists of frame values, one tick per update call. setData
 * must run first: it supplies each animation's frame list, tick delay and loop flag. advance
 * counts the current animation's ticks down and, at zero, moves to the next frame value. When a
 * non-looping animation wraps, it hands over to the queued next animation or, with none queued,
 * deactivates the sprite.
 */
package com.pelvoza.J2ME;

import javax.microedition.lcdui.Canvas;

public class AnimatedSprite extends Sprite {

	private static final int NO_ANIMATION = -1;
	/**
	 * Animation to switch to when a non-looping animation ends; NO_ANIMATION means none is queued.
	 */
	private int nextAnimation = NO_ANIMATION;

	protected short frame = 0;
	private short animation = 0;

	protected short startFrame = 2;
	protected short initialFrame;

	private int[][] frameValues;
	private int[] frameIndex;
	private int[] frameDelays;
	private boolean[] loops;
	/**
	 * Ticks left before each animation's current frame changes; advance acts only when this
	 * reaches zero.
	 */
	private short[] ticksLeft;

	private static byte defaultDelay = 4;

	public AnimatedSprite(Canvas c) {

		super(c);

		startFrame = startFrame;
		initialFrame = startFrame;
	}

	/**
	 * Function : setData
	 * <p>
	 * Description: <br>
	 * Return: true if defaultDelay was used
	 * @param frameValues an array of frameValue arrays
	 * @param frameDelays
	 * @param loops
	 */
	public boolean setData(int frameValues[][], int frameDelays[], boolean loops[]) {

		boolean usedDefaultDelay = false;

		this.frameValues = frameValues;

		this.frameDelays = frameDelays;
		this.ticksLeft = new short[this.frameDelays.length];

		this.loops = loops;

		this.frameIndex = new int[frameDelays.length];

		for(int i = 0;i < frameDelays.length;i++) {

			// A negative delay is replaced with defaultDelay in the caller's own array, since the
			// array is kept by reference.
			if(this.frameDelays[i] < 0) {
				this.frameDelays[i] = defaultDelay;
				usedDefaultDelay = true;
			}
			// Starting at 1 makes the first advance only count down, so the second advance shows
			// the next frame.
			this.ticksLeft[i] = 1;
		}
		for(int i = 0;i < frameIndex.length;i++) {
			this.frameIndex[i] = 0;
		}

		return usedDefaultDelay;
	}

	public boolean advance() {

		short animation_id = animation;

		try {

			if(this.frameValues[animation_id] == null)
				return false;

			int lastIndex = this.frameValues[animation_id].length - 1;
			int actualFrames = this.frameValues[animation_id][lastIndex];
			int initialFrame = 0;

			// With a delay of 4, the reset below to 4 and the decrement after it leave 3, so each
			// frame lasts 4 advance calls.
			if(ticksLeft[animation_id] == 0) {

				// frameIndex is allowed to reach lastIndex before it wraps, so every entry,
				// including the last, is shown once per cycle.
				if(frameIndex[animation_id] >= lastIndex) {

					frameIndex[animation_id] = initialFrame;

					if(!loops[animation_id]) {

						int nextAnim = getNextAnimation(animation_id);
						if(nextAnim != NO_ANIMATION) {
							setAnimation(nextAnim);
							setNextAnimation(NO_ANIMATION);
							return true;
						}

						deactivate();
					}
				}
				else
					++frameIndex[animation_id];
				//reset the animation delay
				ticksLeft[animation_id] = (short) frameDelays[animation_id];

				frame = (short) this.frameValues[animation_id][frameIndex[animation_id]];
			}

			--ticksLeft[animation_id];

			return true;

		}
		catch(Throwable t) {

			// Any failure, such as advancing before setData, is printed with the sprite, animation
			// and image ids and reported as false.
			System.out.println("******** ERROR START *********");
			t.printStackTrace();
			System.out.println("error spriteid=" + String.valueOf(spriteType));
			System.out.println("error animation_id=" + String.valueOf(animation_id));
			System.out.println("error imageid=" + String.valueOf(imageId));
			System.out.println("******** ERROR END *********");
			return false;
		}
	}

	public void setAnimation(int animation) {

		// Selecting the animation that is already current does not restart it.
		if(this.animation != animation) {

			this.animation = (short) animation;

			this.ticksLeft[this.animation] = (short) this.frameDelays[this.animation];
			this.frameIndex[this.animation] = 0;
			this.frame = (short) this.frameValues[this.animation][this.frameIndex[this.animation]];
		}
	}

	public void gotoAnimation(int animation, int nextAnimation) {

		setAnimation(animation);
		setNextAnimation(nextAnimation);
	}

	public void setNextAnimation(int nextAni) {
		this.nextAnimation = nextAni;
	}

	public int getAnimation() {
		return this.animation;
	}

	public int getFrame() {
		return this.frame;
	}

	public int getFrameIndex() {
		return this.frameIndex[getAnimation()];
	}

	public int getLastFrameIndex() {
		return this.frameValues[getAnimation()].length - 1;
	}

	public boolean isLastFrame() {

		if(this.getFrameIndex() == this.getLastFrameIndex())
			return true;
		else
			return false;
	}

	public int getAnimationCount() {
		return this.frameValues.length;
	}

	public void update() {
		super.update();
		advance();
	}

	/**
	 * Returns the single queued value whatever id is passed; because it is protected, a subclass
	 * can override it.
	 */
	protected int getNextAnimation(int animation_id) {
		return nextAnimation;
	}
}
