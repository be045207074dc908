import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The score screen stores a better score in record 2, and the title reads it back. */
public class HighScoreTest {

	@Test
	public void betterScoreIsStoredAndReadBack() throws Exception {
		Phone phone = Phone.start();
		phone.newGame();
		WoolyWorldCanvas game = phone.game;
		game.gameState.score = 1234;
		game.gameState.lives = 0;
		phone.kill();
		phone.waitState(7);
		// Select on the score screen stores a better score.
		phone.press(Phone.SELECT);
		phone.waitState(12);
		assertEquals(1234, game.gameState.highScore);
		// Record 2 holds the score as four little-endian bytes.
		byte[] record = RecordStore.openRecordStore("rms_savedata", false).getRecord(2);
		assertEquals(1234, WoolyWorldCanvas.bytes2Int(record, 0));
		// As after a restart: the high score comes from the record store.
		game.gameState.highScore = 0;
		game.loadHighScore();
		assertEquals(1234, game.gameState.highScore);
	}
}
