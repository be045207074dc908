package com.pelvoza.J2ME;

import com.pelvoza.J2ME.JarLoader.CheekyLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Class: CheekyMIDlet
 * <p>
 * Desc: The MIDlet the phone starts. It makes the loader and the canvas, and the canvas makes the
 * game named by the "canvasGameClass" property.
 *
 */
public class CheekyMIDlet extends MIDlet {

	public CheekyLoader m_loader;
	private CheekyCanvas m_canvas;

	/**
	 * The first start makes the loader and the canvas; a start after a pause only starts the
	 * canvas again.
	 */
	protected void startApp() {

		// A null canvas marks the first start. The loader is made first, so it exists when the
		// canvas is initialised.
		if(m_canvas == null) {

			m_loader = new CheekyLoader();
			m_loader.init(this);

			Display display = Display.getDisplay(this);

			m_canvas = new CheekyCanvasNokia();
			m_canvas.init(this, display);
			// The canvas is shown through a cast, so every CheekyCanvas used here must also extend
			// Canvas.
			display.setCurrent((Canvas) m_canvas);
		}
		m_canvas.start();
	}

	public void pauseApp() {
		// This and destroyApp expect startApp to have run; before it m_canvas is null.
		m_canvas.pause();
	}

	public void destroyApp(boolean unconditional) {
		m_canvas.destroy();
	}

	/**
	 * Returns a new instance of the class named by the application property, or null when the
	 * property is not set.
	 */
	public Object createObjectFromParam(String property) {

		String name = getAppProperty(property);

		if(name == null)
			return null;

		try {
			// The class needs a public no-argument constructor. A missing class or failing
			// constructor prints a trace and gives null.
			return Class.forName(name).newInstance();
		}
		catch(Exception e) {

			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Draws the logo with the loading bar under it. Returns true once everything is loaded.
	 */
	public boolean paintLoaderScreen(Graphics g) {

		// Media 0 must be the logo image, and must be loaded before the first paint.
		Image logo = (Image) m_loader.getPreloadedMedia(0);
		Canvas canvas = (Canvas) m_canvas;

		int x = canvas.getWidth() / 2;
		int y = canvas.getHeight() / 2;

		g.drawImage(logo, x, y, Graphics.HCENTER | Graphics.BOTTOM);
		// The bar is half the screen wide and centred, 4 pixels under the logo. On a 240-wide
		// screen it starts at x 60 and is 120 wide.
		m_loader.drawLoadingBar(g, x / 2, y + 4, x, 6, GameJ2ME.SECONDARY_COLOR);

		return m_loader.isEverythingComplete();
	}
}
