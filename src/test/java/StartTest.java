import static org.junit.Assert.*;

import org.junit.Test;

/** The loader fills its bar, then the title screen shows; the grass world by default. */
public class StartTest {

	@Test
	public void loaderEndsOnTheTitleScreen() throws Exception {
		Phone phone = Phone.start();
		phone.waitState(12);
		WoolyWorldCanvas game = phone.game;
		// A non-null entry at 23 means the player image array has at least 24 slots and that slot
		// loaded.
		assertNotNull(game.images[WoolyWorldCanvas.playerImage][23]);
		assertEquals("New game", game.strings[9]);
		assertEquals(50, game.strings.length);
		assertEquals("leveldata/", LevelEntry.dataFolder);
		assertEquals(0x9fd8ff, Phone.pixel(game.images[WoolyWorldCanvas.backgroundImage][0], 0, 0));
		assertEquals(0, game.gameState.highScore);
	}
}
