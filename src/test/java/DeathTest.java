import static org.junit.Assert.*;

import org.junit.Test;

/** A death costs a life and the player starts again; with no lives left the game is over. */
public class DeathTest {

	@Test
	public void deathsCostLivesThenTheGameIsOver() throws Exception {
		Phone phone = Phone.start();
		phone.newGame();
		WoolyWorldCanvas game = phone.game;
		phone.kill();
		// Lives start at 3. After one death play goes on in state 2, with the player alive.
		assertTrue(phone.waitFor(() -> game.gameState.lives == 2));
		assertEquals(2, game.state);
		assertFalse(game.sprites[49].isDead());
		// With no lives left, the next death leads to state 7.
		game.gameState.lives = 0;
		phone.kill();
		phone.waitState(7);
	}
}
