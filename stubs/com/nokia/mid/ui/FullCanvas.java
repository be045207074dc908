/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It is a MIDP 2.0
 * Canvas in full-screen mode, with the key codes of the Nokia soft keys.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Commands can be added here, unlike Nokia's FullCanvas, whose addCommand throws.
 */
public abstract class FullCanvas extends Canvas {

	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
