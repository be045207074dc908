package com.pelvoza.J2ME;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Interface: GameJ2ME
 * <p>
 * Desc: The game canvas interface that all games should implement.
 *
 */
public interface GameJ2ME {

	/**
	 * Colours are 0xRRGGBB. The Nokia canvas clears its back buffer with BACKGROUND_COLOR.
	 */
	static final int BACKGROUND_COLOR = 0x00b631;
	static final int SECONDARY_COLOR = 0xadff10;

	/**
	 * Function: init
	 * <p>
	 * Return: nil
	 * @param midlet the midlet
	 * @param canvas the canvas the game draws on
	 */
	public void init(CheekyMIDlet midlet, Canvas canvas);

	/**
	 * Lifecycle calls are forwarded from the canvas as start, pause and destroy.
	 */
	public void start();

	public void pause();

	public void destroy();

	/**
	 * Function: paint
	 * <p>
	 * Return: nil
	 * @param g the graphics context
	 */
	public void paint(Graphics g);

	/**
	 * Raw key codes are forwarded unchanged; call the canvas getGameAction to map them.
	 */
	public void keyPressed(int keyCode);

	public void keyReleased(int keyCode);

}
