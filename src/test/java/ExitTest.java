/*
 * Selects exit from the menu, one press of up from the first entry, then checks that the frame
 * loop thread has ended and the MIDlet is destroyed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Exit game ends the MIDlet and its frame loop. */
public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone phone = Phone.start();
		phone.toMenu();
		Thread loop = (Thread) Phone.field(phone.game, "gameThread");
		phone.press(Phone.UP);
		phone.press(Phone.SELECT);
		assertTrue(phone.waitFor(() -> !loop.isAlive()));
		assertFalse(phone.game.running);
		assertTrue((Boolean) Phone.field(phone.midlet, "destroyed"));
	}
}
