import static org.junit.Assert.*;

import org.junit.Test;

/** Load game resumes the saved level with the lives it had when that level began. */
public class LoadGameTest {

	@Test
	public void resumesSavedLevelAndLives() throws Exception {
		Phone phone = Phone.start();
		phone.newGame();
		WoolyWorldCanvas game = phone.game;
		// As if this were level 3, begun with one life.
		game.gameState.selectedIndex = 2;
		// Loading restores the lives the saved level began with, not the current lives.
		game.gameState.livesAtLevelStart = 1;
		game.saveGame();
		game.setState(12);
		phone.toMenu();
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		assertTrue(phone.waitFor(() -> game.state == 2 && game.gameState.selectedIndex == 2));
		assertEquals(1, game.gameState.lives);
		// Level 3 needs three sheep.
		assertEquals(3, game.getTotalSheep());
	}
}
