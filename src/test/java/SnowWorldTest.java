import static org.junit.Assert.*;

import org.junit.Test;

/** The snow JAD loads the snow data, the winter images and the winter colours. */
public class SnowWorldTest {

	@Test
	public void snowJadLoadsTheSnowWorld() throws Exception {
		Phone phone = new Phone("src/main/jad/program-snow.jad");
		phone.newGame();
		WoolyWorldCanvas game = phone.game;
		// The data folder is static, set from the JAD this phone started with.
		assertEquals("snowleveldata/", LevelEntry.dataFolder);
		assertEquals(1, game.isWinterTheme());
		assertEquals(0xffffff, Phone.field(game, "textColor"));
		// The first pixel of the background and of the first level image shows which image set was
		// loaded.
		assertEquals(0x30406a, Phone.pixel(game.images[WoolyWorldCanvas.backgroundImage][0], 0, 0));
		assertEquals(0xe8f0ff, Phone.pixel(game.images[WoolyWorldCanvas.levelImageBase][0], 0, 0));
		assertEquals(0x30406a, game.gameState.backgroundColor);
	}
}
