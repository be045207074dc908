package com.pelvoza.J2ME;

import javax.microedition.lcdui.Display;

/**
 * Interface: CheekyCanvas
 * <p>
 * Desc: The canvas the MIDlet shows; it forwards the MIDlet's lifecycle to the game.
 *
 */
public interface CheekyCanvas {

	/**
	 * Called once by the MIDlet, before the first start.
	 */
	public void init(CheekyMIDlet midlet, Display display);

	public void start();

	public void pause();

	public void destroy();
}
