import static org.junit.Assert.*;

import org.junit.Test;

/** A new game loads level 1 with its start point, sheep total and pen. */
public class NewGameTest {

	@Test
	public void firstLevelLoadsAndPlays() throws Exception {
		Phone phone = Phone.start();
		phone.newGame();
		WoolyWorldCanvas game = phone.game;
		assertEquals(0, game.gameState.selectedIndex);
		assertEquals(3, game.gameState.lives);
		assertEquals(1, game.getTotalSheep());
		// The start point is the map's value 1, at column 2 of row 10.
		assertEquals(32, game.gameState.spawnX);
		// 16-pixel tiles: column 2 is x 32 and row 10 is y 160.
		assertEquals(160, game.gameState.spawnY);
		int pens = 0;
		// Slots below 49 only, since 49 is the player.
		for (int i = 0; i < 49; i++)
			if (game.sprites[i].active && game.sprites[i].spriteType == 67)
				pens++;
		assertEquals(1, pens);
	}
}
