/*
 * Draws a filled rectangle centred on the canvas that shrinks from full size toward nothing over
 * duration milliseconds after restart.
 */
package com.pelvoza.J2ME;

import com.pelvoza.J2MEShared.Rect;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ShrinkingBar {

	/**
	 * These fields are static, so each new bar replaces the canvas and bounds shared by all bars.
	 */
	private static Rect bounds;
	private static Canvas canvas;
	private long duration;
	private long startTime;
	private int spare;
	private int color;

	public ShrinkingBar(Canvas c, long duration, int color) {

		ShrinkingBar.canvas = c;
		bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

		this.duration = duration;
		this.startTime = 0;
		this.color = color;
	}

	public void restart() {

		startTime = System.currentTimeMillis();
	}

	public void draw(Graphics g) {

		// Before restart() is called, startTime is 0 and nothing is drawn.
		long ellapsedTime = System.currentTimeMillis() - startTime;

		// For a duration of 2000 with 500 ms elapsed, perc is 100 - 25 = 75, so on a 240-wide
		// canvas the bar is 180 wide and starts at x 30.
		int perc = (int) (100 - ((ellapsedTime * 100) / duration));

		if(startTime != 0 && perc < 100) {

			int barWidth, barHeight;

			barWidth = (bounds.width * perc) / 100;
			barHeight = (bounds.height * perc) / 100;

			// Calculate the position on the canvas to keep the rect centered
			int startX = (bounds.width - bounds.left - barWidth) / 2;
			int startY = (bounds.height - bounds.top - barHeight) / 2;

			g.setColor(color);
			g.fillRect(startX, startY, barWidth, barHeight);
		}
	}
}
