import static org.junit.Assert.*;

import org.junit.Test;

/** The pen ends the level with a time bonus; after level 8 come game complete, score, title. */
public class LevelCompleteTest {

	@Test
	public void bonusNextLevelAndTheEnd() throws Exception {
		Phone phone = Phone.start();
		phone.runToPen();
		WoolyWorldCanvas game = phone.game;
		int bonus = game.computeLevelBonus();
		// The bonus depends on the time left, so only its range is checked.
		assertTrue(bonus > 0 && bonus < 1000);
		phone.pressLate(Phone.SELECT);
		phone.waitState(2);
		assertEquals(1, game.gameState.selectedIndex);
		assertEquals(2, game.getTotalSheep());
		// 325 for the wool and the flower, plus the bonus.
		assertEquals(325 + bonus, game.gameState.score);
		// The last level's pen leads to the game-complete screen.
		game.gameState.selectedIndex = 7;
		// Index 7 is the eighth and last level.
		game.setState(5);
		phone.pressLate(Phone.SELECT);
		phone.waitState(6);
		phone.pressLate(Phone.SELECT);
		phone.waitState(7);
		phone.press(Phone.SELECT);
		phone.waitState(12);
	}
}
