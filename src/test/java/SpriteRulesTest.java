/*
 * Starts one emulated phone, since the sprites need its canvas, then checks the sprite classes on
 * hand-built data. A small 6 by 6 tile map of 16-pixel tiles, built from cell arrays, puts Walker
 * against a floor, a wall, a ceiling and a slope cell; other tests use no map. Each check reads
 * positions, velocities, flags and drawn pixels back as exact numbers.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.pelvoza.J2ME.AnimatedSprite;
import com.pelvoza.J2ME.NumberDisplay;
import com.pelvoza.J2ME.tiles.TileEngine;
import com.pelvoza.J2ME.tiles.Walker;
import com.pelvoza.J2MEShared.Point;

/** The sprite rules the game rests on: animation chains, Walker's tile collisions, paths, digits. */
public class SpriteRulesTest {

	static Phone phone;

	@BeforeClass
	public static void startPhone() throws Exception {
		phone = Phone.start();
		phone.waitState(12);
	}

	@Test
	public void nonLoopingAnimationsChainOrDeactivate() {
		AnimatedSprite s = new AnimatedSprite(phone.canvas);
		// Animation 1 shows frames 2 and 3 and moves on to animation 2, frame 4; animation 2's
		// next is -1, so finishing it deactivates the sprite.
		s.setData(new int[][] {{1, 0}, {2, 3}, {4}}, new int[] {1, 1, -1}, new boolean[] {true, false, true});
		// Every animation starts at its first position, whatever frame that holds.
		assertFalse(s.isLastFrame());
		s.gotoAnimation(1, 2);
		int[] seen = new int[3];
		for (int i = 0; i < 3; i++) {
			s.advance();
			seen[i] = s.getFrame();
		}
		assertArrayEquals(new int[] {2, 3, 4}, seen);
		assertEquals(2, s.getAnimation());
		// Choosing the running animation again does not restart it.
		s.setAnimation(1);
		s.advance();
		s.advance();
		assertTrue(s.isLastFrame());
		s.setAnimation(1);
		assertTrue(s.isLastFrame());
		s.advance();
		assertFalse(s.active);
	}

	static Walker walker(TileEngine map, int prevX, int prevY, int x, int y, int velX, int velY) {
		Walker w = new Walker(phone.canvas, map);
		w.setSize(8, 16);
		// Without climbMask the walker meets no tile, as the first floor check shows.
		w.setFlag(Walker.climbMask);
		w.prevX = prevX;
		w.prevY = prevY;
		w.posX = x;
		w.posY = y;
		w.setVelocity(velX, velY);
		return w;
	}

	@Test
	public void walkerSettlesOnFloorsAgainstWallsCeilingsAndSlopes() throws Exception {
		int[][] cells = new int[36][];
		for (int i = 0; i < 36; i++)
			cells[i] = new int[] {0, i < 6 ? 4 : (i >= 24 && i < 30) || i == 16 || i == 22 ? 15 : 0, 0};
		cells[19] = new int[] {0, 0x40, 0};
		TileEngine map = new TileEngine(null, new com.pelvoza.J2MEShared.Rect(0, 0, 96, 96), 1, 96, 96,
				TileEngineTest.SETTINGS);
		map.loadMap(TileEngineTest.map("ground.ts", 6, 6, cells), 0, false);
		map.initTileSet(0, null);

		Walker w = walker(map, 40, 40, 40, 60, 0, 5000);
		w.clearFlag(Walker.climbMask);
		assertEquals(0, w.resolveCollisions(0));
		w.setFlag(Walker.climbMask);
		assertEquals(0x01, w.resolveCollisions(0) & 0x01);
		// Feet at 60 + 16 = 76 sink into row 4, which starts at y 64, so the walker is put back at
		// 64 - 16 = 48.
		assertEquals(48, w.posY);
		assertEquals(0, w.velY);
		assertTrue(w.hasFlag(Walker.stepEvent));

		w = walker(map, 50, 48, 60, 48, 9000, 0);
		assertEquals(0x02, w.resolveCollisions(0) & 0x02);
		// Moving right from 50 to 60, the 8-wide walker runs into cell 16 at x 64 and stops at 57
		// with velX zeroed.
		assertEquals(57, w.posX);
		assertEquals(0, w.velX);

		w = walker(map, 40, 20, 40, 10, 0, -9000);
		assertEquals(0x04, w.resolveCollisions(0) & 0x04);
		// Rising into row 0, the walker is pushed down to 15 and flag 0x04 is set.
		assertEquals(15, w.posY);

		w = walker(map, 12, 30, 12, 40, 0, 5000);
		// Cell 19 spans x 16..32 and y 48..64; against it the result is 0x40 alone and the walker
		// ends at 31.
		assertEquals(0x40, w.resolveCollisions(0));
		assertEquals(31, w.posY);
	}

	@Test
	public void walkerRidesWhatItLandsOnAndTellsPickups() {
		Walker w = walker(null, 20, 10, 20, 18, 0, 2000);
		w.sizeX = 8;
		w.sizeY = 16;
		Walker box = walker(null, 15, 30, 18, 30, 0, 0);
		box.sizeX = 32;
		box.sizeY = 16;
		// Without pickup or push flags the box is not handled; with them the walker lands on it at
		// 30 - 16 = 14 and moves with the box's 3-pixel step, 20 + 3 = 23.
		assertFalse(w.handleOverlap(box));
		box.setFlag(Walker.pickupMask | Walker.pushMask);
		assertTrue(w.handleOverlap(box));
		assertEquals(23, w.posX);
		assertEquals(14, w.posY);
		assertTrue(w.hasFlag(Walker.stepEvent));
	}

	@Test
	public void pathSpriteSweepsItsPathAndMovesOnlyWhenStanding() {
		PathSprite a = new PathSprite(phone.canvas, null);
		PathSprite b = new PathSprite(phone.canvas, null);
		b.moveTo(10, 0);
		a.resetTarget();
		b.resetTarget();
		a.overlapsSprite(b);
		int[] xs = new int[5];
		for (int i = 0; i < 5; i++) {
			Point p = a.nextPathPoint();
			xs[i] = p.pointX;
		}
		// The x values go out to 6 and back to 0, not to b's 10.
		assertArrayEquals(new int[] {0, 6, 6, 0, 0}, xs);

		// tryJump fails in the air; on the ground jump sets velY, zeroes velX and leaves the
		// ground.
		assertFalse(a.tryJump(-25000, 100));
		a.setOnGround(true);
		assertTrue(a.jump(-25000));
		assertEquals(-25000, a.velY);
		assertEquals(0, a.velX);
		assertFalse(a.isOnGround());
		a.setVelocity(1000, 0);
		a.setFriction(0, 0);
		a.update();
		// In the air with no friction, update still zeroes velX, so sideways motion needs the
		// ground.
		assertEquals(0, a.velX);
	}

	@Test
	public void digitsArePaddedAndAnchored() throws Exception {
		NumberDisplay digits = new NumberDisplay(new Image[] {Image.createImage("/resource/images/digits/numbers.png")});
		// Each digit adds 10 pixels: 42 padded to 4 digits returns 40, unpadded 20, and 0 still
		// draws one digit, 10.
		assertEquals(40, digits.drawNumber(42, 0, 0, null, Graphics.TOP | Graphics.LEFT, false, 4));
		assertEquals(20, digits.drawNumber(42, 0, 0, null, Graphics.TOP | Graphics.LEFT, false));
		assertEquals(10, digits.drawNumber(0, 0, 0, null, Graphics.TOP | Graphics.LEFT, false));
		assertEquals(70, digits.drawNumber(123456789, 0, 0, null, Graphics.TOP | Graphics.LEFT, false));

		Image screen = Image.createImage(100, 30);
		Graphics g = screen.getGraphics();
		// Anchored bottom-right at (100, 30), two digits cover x 80..99 and y 16..29; the pixel
		// checks find ink inside and white just past the left and top edges.
		assertEquals(20, digits.drawNumber(7, 100, 30, g, Graphics.BOTTOM | Graphics.RIGHT, true, 2));
		assertEquals(0x202020, Phone.pixel(screen, 99, 29));
		assertEquals(0x202020, Phone.pixel(screen, 80, 16));
		assertEquals(0xffffff, Phone.pixel(screen, 79, 29));
		assertEquals(0xffffff, Phone.pixel(screen, 80, 15));
		// Centred at x 50, the single digit covers x 45..54.
		digits.drawNumber(5, 50, 15, g, Graphics.VCENTER | Graphics.HCENTER);
		assertEquals(0x202020, Phone.pixel(screen, 45, 8));
		assertEquals(0xffffff, Phone.pixel(screen, 44, 8));
		assertEquals(0xffffff, Phone.pixel(screen, 55, 8));
	}
}
