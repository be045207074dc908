/*
 * Walks from the main menu to the credits screen, state 9, and back to the menu, state 4.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The credits, then back to the menu. */
public class CreditsTest {

	@Test
	public void creditsThenBack() throws Exception {
		Phone phone = Phone.start();
		phone.toMenu();
		phone.press(Phone.UP);
		phone.press(Phone.UP);
		phone.press(Phone.SELECT);
		phone.waitState(9);
		assertNotNull(phone.midlet.m_loader.getPreloadedMedia(0));
		// pressLate waits past the screen's 15-frame guard, so the press is taken.
		phone.pressLate(Phone.SELECT);
		phone.waitState(4);
	}
}
