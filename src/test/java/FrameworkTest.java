import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.pelvoza.J2ME.CheekyCanvasNokia;
import com.pelvoza.J2ME.JarLoader.CheekyLoader;

/** The framework's public calls, on the running phone. */
public class FrameworkTest {

	static CheekyLoader loader(Phone phone) {
		// Each call makes a fresh loader, so it reads the JAD and locale properties again.
		CheekyLoader loader = new CheekyLoader();
		loader.init(phone.midlet);
		return loader;
	}

	@Test
	public void framework() throws Exception {
		Phone phone = Phone.start();
		// Waits for the MIDlet's own start-up loading before this test uses a loader.
		phone.waitState(12);

		// Locale: the JAD's, else the platform's, kept only when trusted, else en.
		System.clearProperty("microedition.locale");
		assertEquals("en", loader(phone).getLocale());
		Phone.setJad("locale", "fr");
		// fr is ignored until trustedlocale lists it.
		assertEquals("en", loader(phone).getLocale());
		Phone.setJad("trustedlocale", "en,fr");
		assertEquals("fr", loader(phone).getLocale());
		Phone.setJad("locale", "fra");
		System.setProperty("microedition.locale", "de-DE");
		// Neither the JAD's fra nor the platform's de is in the trusted list, so en.
		assertEquals("en", loader(phone).getLocale());
		System.setProperty("microedition.locale", "fr-FR");
		// Without a resource path in the JAD, strings and images come from the default one.
		Phone.setJad("resourcepath", null);
		CheekyLoader loader = loader(phone);
		// The platform's fr-FR is cut to fr, which is trusted, so it wins over the untrusted fra.
		assertEquals("fr", loader.getLocale());

		// Strings: a byte order mark selects two-byte characters and is dropped; blank lines go
		// only when asked. A last line without a break is kept, and a missing file still completes.
		loader.addString("bom.txt", true, false, true, "", CheekyLoader.NO_INDEX);
		// The same file again, with blank lines and bytes kept. Each add gets its own index.
		loader.addString("bom.txt", false, true, true, "", CheekyLoader.NO_INDEX);
		loader.addString("nobreak.txt", true, false, true, "", CheekyLoader.NO_INDEX);
		loader.addString("missing.txt", true, false, true, "", CheekyLoader.NO_INDEX);
		// True once everything that was queued has been processed.
		assertTrue(loader.process(1500));
		assertArrayEquals(new String[] {"First", "Second"}, loader.getMedia(0));
		assertArrayEquals(new String[] {"First", "", "Second"}, loader.getMedia(1));
		// The lines drop the byte order mark, but the kept bytes still start with it.
		assertEquals(0xfe, loader.getRawBytes(1)[0] & 0xff);
		assertNull(loader.getRawBytes(0));
		assertArrayEquals(new String[] {"One", "Two"}, loader.getMedia(2));
		// A missing file completes with no lines.
		assertNull(loader.getMedia(3));

		// Percentages: a pass with no time left loads one image.
		int slot = loader.addImage("player/shp_", 4);
		// Four frames in one slot, so each frame is a quarter of the work.
		assertEquals(0, loader.getPercent());
		assertFalse(loader.process(0));
		assertEquals(25, loader.getPercent());
		while (!loader.process(1500));
		assertEquals(100, loader.getPercent());
		assertTrue(loader.isEverythingComplete());
		// Frame 3 is the last of the four. Its height shows which image set is in the slot.
		assertEquals(24, ((Image) loader.getMedia()[slot][3]).getHeight());

		// replaceImage loads new frames into the slot; the same path changes nothing.
		loader.replaceImage("player/shp_", slot);
		// The same path queues nothing, so loading is still complete.
		assertTrue(loader.isEverythingComplete());
		loader.replaceImage("fox/fox_", slot);
		// A new path queues the slot's frames again.
		assertFalse(loader.isEverythingComplete());
		while (!loader.process(1500));
		assertEquals(16, ((Image) loader.getMedia()[slot][3]).getHeight());

		// No sound bank: no sound.
		assertEquals(-1, loader.addSound("beep.mid", 0));

		// Vibration strength 0..100 maps onto the device's 1..100; -1 is the test vibration.
		PrintStream out = System.out;
		// The emulator prints each vibration, so stdout is captured to read the strengths passed
		// on.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		CheekyCanvasNokia canvas = (CheekyCanvasNokia) phone.canvas;
		try {
			// Strengths are clamped: 50 stays 50, 0 and -5 become 1, 150 becomes 100, and -1 gives
			// 0.
			for (int freq : new int[] {50, 0, 100, -5, 150, -1})
				assertTrue(canvas.vibrate(freq, 200));
		} finally {
			// Restored in finally, so a failed assert does not leave stdout captured.
			System.setOut(out);
		}
		assertEquals("50 1 100 1 100 0 ", printed.toString().replaceAll("DeviceControl.startVibra (\\d+) 200\\R", "$1 "));
	}
}
