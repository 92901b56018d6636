package argo;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Save and Exit writes "Argo-save" and ends the MIDlet; at the next start Continue
 * opens the saved map at the saved place with the saved life, hero, inventory and variables, while
 * New game still starts at the start cell.
 */
public class SaveContinueTest {
	@Test
	public void saveAndExitThenContinueAtTheNextStart() throws Exception {
		Phone phone = Phone.onMap(1);
		if (phone.at().equals("2,2")) {
			phone.walk(Phone.RIGHT);
		}
		phone.walk(Phone.DOWN);
		phone.key('0');
		phone.waitFor("the energy", () -> phone.count(0) == 1);
		phone.walk(Phone.RIGHT);
		assertEquals("4,3", phone.at());
		phone.call(phone.get("heroe.inventary"), "AddToInventary", 7);
		((byte[]) phone.get("iGlobalVars"))[0] = 3;
		phone.set("heroe.iLifeCur", (byte) 13);

		phone.key(Phone.SOFT_LEFT);
		phone.waitFor("bShowMenu", true);
		for (int i = 0; i < 5; i++) phone.key(Phone.DOWN);
		assertEquals("Save and Exit", phone.call(phone.get("mainMenu"), "getItemNameToSubItem", 1, 5));
		phone.key(Phone.FIRE);
		phone.waitFor("the MIDlet to end", () -> phone.game() == null);

		phone.restart();
		phone.openMenu();
		phone.key(Phone.DOWN);
		phone.key(Phone.FIRE);
		phone.waitFor("map.bMapIsLoaded", true);
		phone.waitForMessage();
		assertEquals(1, phone.getInt("map.iMapNum"));
		assertEquals("4,3", phone.at());
		assertEquals(13, phone.getInt("heroe.iLifeCur"));
		assertEquals(9, phone.getInt("heroe.model"));
		assertEquals(1, phone.count(0));
		assertEquals(1, phone.count(7));
		assertEquals(3, phone.var(0));
		assertEquals("the variables' record as long as saved", 255, ((byte[]) phone.get("iGlobalVars")).length);
		assertEquals("OnStepOver had set it", 1, phone.var(4));
		phone.dismiss();

		phone.key(Phone.SOFT_LEFT);
		phone.waitFor("bShowMenu", true);
		phone.key(Phone.UP);
		phone.newGame(0);
		assertEquals("2,2", phone.at());
	}
}
