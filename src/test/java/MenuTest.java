import static org.junit.Assert.*;

import org.junit.Test;

/** Up and down move the choice and wrap around; a soft key takes it. */
public class MenuTest {

	@Test
	public void choiceWrapsAndSoftKeyTakesIt() throws Exception {
		Phone phone = Phone.start();
		phone.toMenu();
		phone.press(Phone.UP);
		// Up from entry 0 wraps round to entry 4.
		assertEquals(4, phone.game.gameState.menuSelection);
		phone.press(Phone.DOWN);
		assertEquals(0, phone.game.gameState.menuSelection);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		// SOFT1 takes the choice just as select does.
		phone.press(Phone.SOFT1);
		phone.waitState(8);
	}
}
