/*
 * Presses cheat keys before and after setting the debug JAD property; only after it do lives and
 * sheep collected rise.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Keys 8, #, * and 2 cheat only when the JAD sets "debug". */
public class DebugKeysTest {

	@Test
	public void debugKeysNeedTheProperty() throws Exception {
		Phone phone = Phone.start();
		phone.newGame();
		WoolyWorldCanvas game = phone.game;
		phone.press('8');
		phone.press('#');
		assertEquals(3, game.gameState.lives);
		assertEquals(0, game.gameState.sheepCollected);
		// The running game sees the new property at once, without a restart.
		Phone.setJad("debug", "1");
		phone.press('8');
		phone.press('#');
		assertEquals(4, game.gameState.lives);
		assertEquals(1, game.gameState.sheepCollected);
		phone.press('*');
		phone.waitState(5);
		phone.press('2');
		phone.waitState(6);
	}
}
