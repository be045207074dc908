import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Fire or a hidden screen pauses; the pause menu resumes, saves and quits to the title. */
public class PauseTest {

	@Test
	public void pauseMenu() throws Exception {
		Phone phone = Phone.start();
		phone.newGame();
		phone.press(Phone.SELECT);
		phone.waitState(11);
		// SOFT2 resumes from the pause.
		phone.press(Phone.SOFT2);
		phone.waitState(2);
		// Hiding the canvas pauses, as happens when another screen covers it.
		Phone.call(phone.canvas, "hideNotify");
		phone.waitState(11);
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		phone.waitState(13);
		byte[] record = RecordStore.openRecordStore("rms_savedata", false).getRecord(1);
		// Record 1 is the level index, then the lives: level 1 with three lives.
		assertArrayEquals(new byte[] {0, 3}, record);
		phone.press(Phone.SELECT);
		phone.waitState(11);
		phone.press(Phone.UP);
		phone.press(Phone.UP);
		phone.press(Phone.SELECT);
		phone.waitState(12);
	}
}
