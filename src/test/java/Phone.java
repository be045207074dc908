import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.pelvoza.J2ME.CheekyMIDlet;

/**
 * Runs the project's MIDlet in MicroEmulator's headless device inside the test JVM, as a phone
 * would: keys go to the canvas, and the game is read back to see where it got to. The game keeps
 * static state, so each test class (a JVM of its own) starts one phone.
 */
class Phone {

	/**
	 * Negative codes are for special keys. Digit and symbol keys are passed as their characters.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;

	final CheekyMIDlet midlet;
	final Canvas canvas;
	final WoolyWorldCanvas game;

	Phone(String jad) throws Exception {
		// The system class loader gives the test the same static fields the MIDlet uses. The
		// memory record store means every JVM starts with none.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad,
				"com.pelvoza.J2ME.CheekyMIDlet"});
		midlet = (CheekyMIDlet) MIDletBridge.getCurrentMIDlet();
		// Polls until startApp has made the canvas current.
		while (Display.getDisplay(midlet).getCurrent() == null)
			Thread.sleep(20);
		canvas = (Canvas) Display.getDisplay(midlet).getCurrent();
		// The game is a private field of the canvas, so it is read by reflection.
		game = (WoolyWorldCanvas) field(canvas, "m_gameCanvas");
	}

	static Phone start() throws Exception {
		return new Phone("src/main/jad/program.jad");
	}

	/** Reads a field of the object's class or of a class it extends. */
	static Object field(Object o, String name) throws Exception {
		// The name must exist. Past Object the class becomes null and the loop throws.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
			}
		}
	}

	/** Calls a method by name, as the phone calls the canvas's protected ones. */
	static Object call(Object o, String name, Object... args) throws Exception {
		// Looks only at the class's own methods and takes the first with that name and argument
		// count.
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Sets a JAD property in the running emulator, as a JAD that held it would; null removes it. */
	static void setJad(String name, String value) throws Exception {
		// Loaders made after this call see the change; ones made earlier may not.
		Class<?> common = Class.forName("org.microemu.app.Common");
		Field instance = common.getDeclaredField("instance");
		instance.setAccessible(true);
		Field jad = common.getDeclaredField("jad");
		jad.setAccessible(true);
		java.util.jar.Attributes attributes = ((java.util.jar.Manifest) jad.get(instance.get(null))).getMainAttributes();
		if (value == null)
			attributes.remove(new java.util.jar.Attributes.Name(name));
		else
			attributes.putValue(name, value);
	}

	void down(int code) throws Exception {
		call(canvas, "keyPressed", code);
	}

	void up(int code) throws Exception {
		call(canvas, "keyReleased", code);
	}

	/** Presses a key and holds it until the game has painted a frame with it, then lets go. */
	void press(int code) throws Exception {
		// A state change or two more counted frames shows the key was seen.
		int state = game.state;
		long frame = game.gameState.elapsedTime;
		down(code);
		waitFor(() -> game.state != state || game.gameState.elapsedTime > frame + 1);
		up(code);
		Thread.sleep(80);
	}

	/** A key press that a screen with a 15-frame guard takes. */
	void pressLate(int code) throws Exception {
		// More than 16 frames gets past a 15-frame guard.
		waitFor(() -> game.gameState.elapsedTime > 16);
		press(code);
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Waits, with a bound, for the game to get where the check says. */
	boolean waitFor(Check check) throws Exception {
		// Gives up after 20 seconds and returns false, leaving the caller to assert.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			if (check.ok())
				return true;
		}
		return false;
	}

	/** Waits until the game has painted a frame in the state, so setState has cleared its keys. */
	void waitState(int state) throws Exception {
		// elapsedTime above 0 means a frame has been painted since setState reset it.
		assertTrue("state " + state + ", not " + game.state,
				waitFor(() -> game.state == state && game.gameState.elapsedTime > 0));
	}

	/** From the start to the main menu. */
	void toMenu() throws Exception {
		waitState(12);
		press(SELECT);
		waitState(4);
	}

	/** From the start to the first level, playing. */
	void newGame() throws Exception {
		toMenu();
		press(SELECT);
		waitState(2);
	}

	/** The colour of one pixel of an image. */
	static int pixel(javax.microedition.lcdui.Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is masked off, so colours compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	/** Runs right through the first level, over its wool and flower, into the pen. */
	void runToPen() throws Exception {
		newGame();
		// Right is held until the level completes in state 5.
		down(RIGHT);
		waitState(5);
		up(RIGHT);
	}

	/** Ends the player's life now, as the level timer does when it runs out. */
	void kill() throws Exception {
		// A player is locked, and cannot die, for 50 frames after it starts.
		waitFor(() -> game.sprites[49].frames > 50);
		// A time of 1 runs out on the next tick.
		game.gameState.levels[game.gameState.selectedIndex].currentTime = 1;
	}
}
