/*
 * Hosts the game on a Nokia full-screen canvas and forwards lifecycle calls, painting and key
 * events to a GameJ2ME object. init must run first: it builds the optional sound bank and the game
 * from MIDlet parameters, then initialises the game with this canvas. When the platform does not
 * double-buffer, the constructor makes a background-filled off-screen image, and paint draws the
 * game there before copying it to the screen. The class also maps the soft keys to game actions
 * and drives the Nokia vibrator.
 */
package com.pelvoza.J2ME;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class: CheekyCanvasNokia
 * <p>
 * Desc: An implementation of <CODE>CheekyCanvas</CODE> that includes custom
 * extensions that Nokia includes on their phones.
 *
 */
public class CheekyCanvasNokia extends FullCanvas implements CheekyCanvas {

	public CheekyMIDlet m_midlet;
	private GameJ2ME m_gameCanvas;

	//backbuffer
	private Image m_backbuffer;
	private Graphics m_backbuffer_g;

	protected static final int VIB_FREQ_NOKIA_TEST = 0;

	protected static final int VIB_FREQ_NOKIA_MIN = 1;
	protected static final int VIB_FREQ_NOKIA_MAX = 100;

	//**************************************************************************
	//
	// CONSTRUCTOR BLOCK
	//
	//**************************************************************************
	public CheekyCanvasNokia() {

		super();

		if(!isDoubleBuffered()) {

			int w = getWidth();
			int h = getHeight();
			this.m_backbuffer = Image.createImage(w, h);
			this.m_backbuffer_g = this.m_backbuffer.getGraphics();
			m_backbuffer_g.setColor(GameJ2ME.BACKGROUND_COLOR);
			m_backbuffer_g.fillRect(0, 0, w, h);
		}
	}
	//**************************************************************************
	//
	// METHODS BLOCK
	//
	//**************************************************************************
	/* (non-Javadoc)
	 * @see CheekyCanvas#init(CheekyMIDlet,Display)
	 */
	public void init(CheekyMIDlet midlet, Display display) {

		m_midlet = midlet;

		Object gameSound = m_midlet.createObjectFromParam("soundBankClass");

		if (gameSound != null) {
			m_midlet.m_loader.setSoundBank(gameSound);
		}

		m_gameCanvas = (GameJ2ME) m_midlet.createObjectFromParam("canvasGameClass");

		m_gameCanvas.init(midlet, this);
	}

	public void start() {
		m_gameCanvas.start();
	}

	public void pause() {
		m_gameCanvas.pause();
	}

	public void destroy() {
		m_gameCanvas.destroy();
	}

	public void paint(Graphics g) {

		if(m_backbuffer_g != null) {

			m_gameCanvas.paint(m_backbuffer_g);

			int anchor = g.TOP | g.LEFT;

			g.drawImage(m_backbuffer, 0, 0, anchor);
		}
		else {

			g.setClip(0, 0, getWidth(), getHeight());
			m_gameCanvas.paint(g);

		}
	}

	public void paintScreen() {

		// serviceRepaints blocks until the queued repaint has run, so the frame is on screen when
		// this returns.
		repaint();
		serviceRepaints();
	}

	protected void keyPressed(int keyCode) {
		m_gameCanvas.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		m_gameCanvas.keyReleased(keyCode);
	}

	/* (non-Javadoc)
	 * @see CheekyCanvas#getGameAction(int)
	 */
	public int getGameAction(int keyCode) {

		// The soft keys report GAME_A and GAME_B; all other keys use the platform mapping.
		if(keyCode == FullCanvas.KEY_SOFTKEY1)
			return Canvas.GAME_A;
		else if(keyCode == FullCanvas.KEY_SOFTKEY2)
			return Canvas.GAME_B;
		else
			return super.getGameAction(keyCode);
	}

	/**
	 * Losing visibility pauses the whole MIDlet, not just the game.
	 */
	protected void hideNotify() {
		m_midlet.pauseApp();
	}

	/**
	 * Maps freq 0..100 onto Nokia levels 1..100; for example, 50 gives 1 + 50*99/100 = 50 and 0
	 * gives 1. Returns false when starting the vibrator throws IllegalStateException.
	 */
	public boolean vibrate(int freq, long time_ms) {

		int f;

		// -1 selects the default (test) vibration
		if(freq == -1)
			f = VIB_FREQ_NOKIA_TEST;
		else {

			//Restrict the range from 0 to 100
			if(freq < 0)
				freq = 0;
			else if(freq > 100)
				freq = 100;

			//Get the built in vibrator frequency from the range freq.
			f =
					VIB_FREQ_NOKIA_MIN +
					((freq * (VIB_FREQ_NOKIA_MAX - VIB_FREQ_NOKIA_MIN)) / 100);
		}

		try {
			DeviceControl.startVibra(f, time_ms);
			return true;
		}
		catch(IllegalStateException e) {

			return false;
		}
	}

	public void stopVibrate() {
		DeviceControl.stopVibra();
	}
}
