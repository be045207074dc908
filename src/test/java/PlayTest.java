import static org.junit.Assert.*;

import org.junit.Test;

/** Running right over wool and a flower scores them on the way to the pen. */
public class PlayTest {

	@Test
	public void woolAndFlowerScoreOnTheWayToThePen() throws Exception {
		Phone phone = Phone.start();
		phone.runToPen();
		assertEquals(1, phone.game.gameState.sheepCollected);
		// 25 for the wool and 300 for the flower.
		assertEquals(25 + 300, phone.game.gameState.score);
	}
}
