import static org.junit.Assert.*;

import org.junit.Test;

/** The text page, then the enemies and pickups, then back to the screen that opened it. */
public class HowToPlayTest {

	@Test
	public void twoPagesThenBack() throws Exception {
		Phone phone = Phone.start();
		phone.toMenu();
		// Two entries down is How to play; state 8 is its text page.
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		phone.waitState(8);
		phone.pressLate(Phone.SELECT);
		phone.waitState(14);
		int shown = 0;
		for (PathSprite s : phone.game.hudSprites)
			if (s.active && s.spriteType > 0 && s.spriteType != 36)
				shown++;
		// Empty slots and type 36 are not counted. Eleven enemies and pickups are shown.
		assertEquals(11, shown);
		phone.pressLate(Phone.SELECT);
		phone.waitState(4);
	}
}
