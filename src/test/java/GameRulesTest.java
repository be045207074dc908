/*
 * Drives WoolyWorldCanvas directly in a paused level, state 11, so the frame loop leaves sprites
 * where the test puts them. touch spawns a sprite on the player, slot 49, and runs one collision
 * check on it; remove takes sprites out of play the way dead ones leave. The tests share one phone
 * and one level, so each puts back what it changes: the level's time, the score state, the
 * player's velocity and health.
 */
import static org.junit.Assert.*;

import com.pelvoza.J2ME.tiles.Walker;
import org.junit.BeforeClass;
import org.junit.Test;

/** WoolyWorldCanvas's rules: records, bonus, spawning and what touching each kind of sprite does. */
public class GameRulesTest {

	static Phone phone;
	static WoolyWorldCanvas game;

	/** A level, paused, so the test moves the sprites instead of the frame loop. */
	@BeforeClass
	public static void pausedLevel() throws Exception {
		phone = Phone.start();
		phone.newGame();
		game = phone.game;
		// SELECT during play pauses the level, giving state 11.
		phone.press(Phone.SELECT);
		phone.waitState(11);
	}

	/** Spawns a sprite on the player and lets the player touch it once. */
	static PathSprite touch(int type) {
		PathSprite player = game.sprites[49];
		player.savePosition();
		// A locked player cannot be hurt, so it is unlocked for each touch to count.
		player.locked = false;
		PathSprite s = game.sprites[game.spawnSprite((short) type, -1, player.posX, player.posY, false)];
		// A reused slot keeps the insets of the sprite it held before.
		s.setOffset(0, 0);
		game.checkCollisions(49);
		return s;
	}

	/** Takes sprites out of play, as the frame loop does with dead ones. */
	static void remove(PathSprite... sprites) {
		for (PathSprite s : sprites) {
			s.clearHealth();
			s.deactivate();
		}
	}

	@Test
	public void recordsAreFourBytesLittleEndian() {
		// 10000 is 0x2710, so the low byte 0x10 comes first.
		assertArrayEquals(new byte[] {0x10, 0x27, 0, 0}, WoolyWorldCanvas.int2Bytes(10000));
		assertEquals(-5, WoolyWorldCanvas.bytes2Int(WoolyWorldCanvas.int2Bytes(-5), 0));
		// Reading from offset 1 takes bytes 2, 1, 0, 0: 2 + 1 * 256 = 258.
		assertEquals(258, WoolyWorldCanvas.bytes2Int(new byte[] {9, 2, 1, 0, 0}, 1));
	}

	@Test
	public void levelsGetMoreSheepAndTimeAndTheBonusIsTheTimeLeft() {
		LevelEntry[] levels = game.gameState.levels;
		assertEquals(1, levels[0].sheepCount);
		assertEquals(5, levels[4].sheepCount);
		assertEquals(5, levels[7].sheepCount);
		assertEquals(2250, levels[3].getBaseTime());
		assertEquals(3375, levels[4].getBaseTime());
		assertEquals("fgmap7.te2.map", game.gameState.getLevelNames()[14]);
		int time = levels[0].currentTime;
		// A currentTime of 1125 on the first level gives a bonus of 500; the old time is put back
		// for the other tests.
		levels[0].currentTime = 1125;
		assertEquals(500, game.computeLevelBonus());
		levels[0].currentTime = time;
	}

	@Test
	public void spawnRules() {
		assertFalse(game.isEnemyType(31));
		assertTrue(game.isEnemyType(63));
		assertFalse(game.isEnemyType(64));
		assertTrue(game.isPickupType(127));
		assertFalse(game.isPickupType(128));
		assertTrue(game.needsExtraData(78));
		assertFalse(game.needsExtraData(65));
		assertTrue(game.findFreeSprite() > 0);

		// Type 46 also spawns a type 36 sprite above it, and only the type 46 sprite carries flag
		// 8.
		int butcher = game.spawnSprite((short) 46, -1, 100, 100, false);
		PathSprite treetop = null;
		for (PathSprite s : game.sprites)
			if (s.active && s.spriteType == 36)
				treetop = s;
		assertNotNull(treetop);
		assertTrue(treetop.posY < game.sprites[butcher].posY);
		assertFalse(treetop.hasFlag(8));
		assertTrue(game.sprites[butcher].hasFlag(8));
		PathSprite wool = game.sprites[game.spawnSprite((short) 71, -1, 50, 50, false)];
		// Type 71 comes back inactive, already holding the wool image.
		assertFalse(wool.active);
		assertEquals(WoolyWorldCanvas.woolImage, wool.imageId);
	}

	@Test
	public void touchingPickupsAndEnemies() throws Exception {
		assertEquals(3, touch(65).mode);
		PathSprite restart = touch(66);
		assertEquals(restart.posX, game.gameState.spawnX);
		assertEquals(1, restart.getAnimation());
		int score = game.gameState.score;
		PathSprite flower = touch(75);
		// A second check against the same flower leaves the score only 300 higher, so the flower
		// counts once.
		game.checkCollisions(49);
		assertEquals(score + 300, game.gameState.score);

		game.sprites[49].velY = 0;
		PathSprite cow = touch(64);
		// A cow off the ground leaves the player's velY alone; on the ground it sets it to -37500.
		assertEquals(0, game.sprites[49].velY);
		cow.setOnGround(true);
		game.checkCollisions(49);
		assertEquals(-37500, game.sprites[49].velY);
		game.sprites[49].velY = 0;

		PathSprite pen = touch(67);
		// With no sheep collected the pen keeps the level paused; with one it ends the level,
		// state 5, and the state is then set back to 11.
		assertEquals(11, game.state);
		game.gameState.sheepCollected = 1;
		game.checkCollisions(49);
		assertEquals(5, game.state);
		game.gameState.sheepCollected = 0;
		game.setState(11);
		remove(cow, pen, flower, restart);

		game.sprites[49].locked = true;
		PathSprite fox = game.sprites[game.spawnSprite((short) 32, -1, game.sprites[49].posX, game.sprites[49].posY, false)];
		// A locked player survives a fox; the unlocked player that touch leaves dies.
		game.checkCollisions(49);
		assertFalse(game.sprites[49].isDead());
		PathSprite fox2 = touch(32);
		assertTrue(game.sprites[49].isDead());
		game.sprites[49].restoreHealth();
		remove(fox, fox2);

		// A platform the game spawns carries a player that falls onto its top.
		PathSprite player = game.sprites[49];
		player.savePosition();
		player.clearFlag(Walker.stepEvent);
		// Placed 2 pixels above the player's feet, the platform overlaps the player; one check
		// lifts the player onto the platform's top and raises the step event.
		PathSprite platform = game.sprites[game.spawnSprite((short) 78, -1, player.posX, player.posY + player.height - 2, false)];
		platform.setOffset(0, 0);
		platform.savePosition();
		game.checkCollisions(49);
		assertEquals(platform.posY - player.height, player.posY);
		assertTrue(player.hasFlag(Walker.stepEvent));
		remove(platform);

		// An extra life flies off the screen, then counts.
		PathSprite life = touch(77);
		assertEquals(3, life.mode);
		int lives = game.gameState.lives;
		// The extra life counts only while the frame loop runs, so the level is unpaused until
		// lives rise, then paused again.
		game.setState(2);
		assertTrue("state " + game.state, phone.waitFor(() -> game.gameState.lives == lives + 1));
		game.setState(11);
	}
}
