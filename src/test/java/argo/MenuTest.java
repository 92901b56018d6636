/*
 * Shares one Phone, opened on the main menu once in start(). Each test therefore has to leave the
 * highlight on row 0 of menu 1 for the next, in whatever order JUnit runs them. row() reads the
 * highlighted row and label() reads a row's text through the menu's own method. toggles() presses
 * Select twice on a Settings row and checks the setting and the label after each press.
 */
package argo;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu, Settings and About; each test starts and ends on Main Menu. */
public class MenuTest {
	static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = new Phone();
		phone.openMenu();
	}

	int row() {
		return phone.getInt("mainMenu.currentStringIndex");
	}

	String label(int menu, int row) throws Exception {
		return (String) phone.call(phone.get("mainMenu"), "getItemNameToSubItem", menu, row);
	}

	@Test
	public void upDownMoveTheHighlightAndTheLeftSoftKeyTogglesOnceAMapIsLoaded() throws Exception {
		assertEquals(1, phone.getInt("mainMenu.index"));
		assertEquals(0, row());
		phone.waitFor("the three blank icons", () -> phone.pixels(6, 10, 32, 32, 0xffffff) == 32 * 32
				&& phone.pixels(72, 10, 32, 32, 0xffffff) == 32 * 32 && phone.pixels(138, 10, 32, 32, 0xffffff) == 32 * 32);
		phone.key(Phone.DOWN);
		phone.key(Phone.DOWN);
		assertEquals(2, row());
		phone.key(Phone.UP);
		assertEquals(1, row());
		// Seven downs from row 1 stop at row 5 rather than wrap, so menu 1 ends at 5; five ups
		// then return to 0.
		for (int i = 0; i < 7; i++) phone.key(Phone.DOWN);
		assertEquals(5, row());
		for (int i = 0; i < 5; i++) phone.key(Phone.UP);
		assertEquals(0, row());
		// No map is loaded yet, so the grey of the bottom-left Resume label is absent and the left
		// soft key leaves the menu open.
		assertEquals("no Resume label", 0, phone.pixels(0, -16, 50, 14, 0xc8c8c8));
		phone.key(Phone.SOFT_LEFT);
		assertTrue("no map yet: the menu stays", (Boolean) phone.get("bShowMenu"));
	}

	/** Select on a Settings row turns its setting off, then on again, relabelling the row. */
	void toggles(int row, String field, String name) throws Exception {
		// Expects the highlight already on that row; it ends with the setting on, as it found it.
		phone.key(Phone.FIRE);
		assertFalse((Boolean) phone.get(field));
		assertEquals(name + " [Off]", label(2, row));
		phone.key(Phone.FIRE);
		assertTrue((Boolean) phone.get(field));
		assertEquals(name + " [On]", label(2, row));
	}

	@Test
	public void settingsToggleAndRelabelSoundAndVibrationAndBackReturns() throws Exception {
		// Two downs reach row 2, which opens menu 2. Its row 2, after Sound and Vibration, goes
		// back to row 2 of menu 1, and the two ups restore row 0.
		phone.key(Phone.DOWN);
		phone.key(Phone.DOWN);
		phone.key(Phone.FIRE);
		phone.waitFor("mainMenu.index", 2);
		assertEquals("Sound [On]", label(2, 0));
		toggles(0, "bSound", "Sound");
		phone.key(Phone.DOWN);
		toggles(1, "bVibration", "Vibration");
		phone.key(Phone.DOWN);
		phone.key(Phone.FIRE);
		phone.waitFor("mainMenu.index", 1);
		assertEquals(2, row());
		phone.key(Phone.UP);
		phone.key(Phone.UP);
	}

	@Test
	public void aboutOpensTheScrollingAboutScreenAndTheRightSoftKeyClosesIt() throws Exception {
		// Four downs reach row 4; the four ups at the end restore row 0.
		for (int i = 0; i < 4; i++) phone.key(Phone.DOWN);
		phone.key(Phone.FIRE);
		phone.waitFor("the About screen", () -> phone.current().getClass().getName().equals("argo.About"));
		Object about = phone.current();
		int scroll = ((Number) Phone.field(about, "iScrollPos")).intValue();
		// The start position is taken first, so the wait proves the text moved before the right
		// soft key closes it.
		phone.waitFor("the About text to scroll", () -> ((Number) Phone.field(about, "iScrollPos")).intValue() > scroll);
		phone.key(Phone.SOFT_RIGHT);
		phone.waitFor("the game", () -> phone.current() == phone.game());
		for (int i = 0; i < 4; i++) phone.key(Phone.UP);
	}
}
