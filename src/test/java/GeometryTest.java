/*
 * Needs no game state: each test builds its objects from plain numbers and checks exact results.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import com.pelvoza.J2MEShared.Rect;
import com.pelvoza.J2MEShared.Sprite;
import com.pelvoza.J2MEShared.Tokenizer;

/** The shared geometry the sprites and maps rest on: Rect, Tokenizer and Sprite's motion. */
public class GeometryTest {

	@Test
	public void rectEdgesAreExclusive() {
		Rect r = new Rect(10, 10, 10, 10);
		assertTrue(r.overlaps(19, 19, 5, 5));
		// Width 10 from left 10 ends before 20, so x 20 is outside.
		assertFalse(r.overlaps(20, 10, 5, 5));
		assertTrue(r.containsCoords(10, 19));
		assertFalse(r.containsCoords(20, 15));

		Rect out = new Rect(1, 2, 3, 4);
		// With no overlap the output rect keeps its old width of 3.
		assertFalse(out.intersectWith(r, 30, 30, 5, 5));
		assertEquals(3, out.width);
		// 10..20 by 10..20 against 15..35 by 5..13 overlap in x 15..20 and y 10..13.
		assertTrue(out.intersectWith(r, 15, 5, 20, 8));
		assertEquals("15 10 5 3", out.left + " " + out.top + " " + out.width + " " + out.height);

		// The union spans x 10..35 and y 0..20.
		Rect u = r.union(new Rect(30, 0, 5, 5));
		assertEquals("10 0 25 20", u.left + " " + u.top + " " + u.width + " " + u.height);
		assertTrue(r.intersection(new Rect(40, 40, 5, 5)).width <= 0);
	}

	@Test
	public void tokenizerKeepsEmptyFieldsButNoTrailingOne() {
		assertArrayEquals(new String[] {"a", "", "b"}, new Tokenizer("a,,b", ',').tokens);
		// A trailing separator adds no empty field.
		assertArrayEquals(new String[] {"a", "b"}, new Tokenizer("a,b,", ',').tokens);
		assertEquals(0, new Tokenizer("", ',').tokens.length);
		Tokenizer t = new Tokenizer("x=y", '=');
		assertEquals("x", t.nextToken());
		assertEquals("y", t.nextToken());
		assertFalse(t.hasMore());
	}

	@Test
	public void motionIsClampedAndFrictionSnapsToRest() {
		Sprite s = new Sprite();
		s.setMaxAcceleration(4, 4);
		s.setMaxVelocity(8, 8);
		s.setAcceleration(10, -10);
		// Acceleration 10 is clamped to 4, so one update moves 4 pixels each way.
		s.update();
		assertEquals(4, s.posX);
		assertEquals(-4, s.posY);
		// Friction 2 halves the velocity; X stops at frictionX, Y only below frictionY.
		assertEquals(0, s.velX);
		assertEquals(-2, s.velY);
		assertFalse(s.facingLeft);
		s.update();
		assertEquals(-6, s.posY);
		assertEquals(0, s.velY);

		Sprite sub = new Sprite();
		sub.subPixel = true;
		sub.setFriction(0, 0);
		sub.setMaxVelocity(5000, 5000);
		// In sub-pixel mode 2048 moves 2 pixels while -1000 gives no whole-pixel move.
		sub.setVelocity(2048, -1000);
		sub.update();
		assertEquals(2, sub.posX);
		assertEquals(0, sub.posY);

		// A collision trades velocity by mass and keeps the momentum: 1 * 8 + 3 * 4 = 1 * 2 + 3 * 6.
		Sprite light = new Sprite();
		Sprite heavy = new Sprite();
		light.mass = 1;
		heavy.mass = 3;
		light.setVelocity(8, 8);
		heavy.setVelocity(4, 4);
		Sprite.exchangeMomentum(light, heavy);
		assertEquals("2 2 6 6", light.velX + " " + light.velY + " " + heavy.velX + " " + heavy.velY);
	}

	@Test
	public void linePixelsStepsAlongTheLongerAxis() {
		// From (0,0) to (4,2) x steps every time and y every second step; pairs are offsets from
		// the start.
		assertArrayEquals(new int[] {0, 0, 1, 1, 2, 1, 3, 2, 4, 2}, Sprite.linePixels(0, 0, 4, 2));
		// Here y is the longer axis, so it steps by -1 each time while x steps once.
		assertArrayEquals(new int[] {0, 0, -1, -1, -1, -2}, Sprite.linePixels(5, 5, 4, 3));
		// Equal end points give only the start point.
		assertArrayEquals(new int[] {0, 0}, Sprite.linePixels(3, 3, 3, 3));
	}
}
