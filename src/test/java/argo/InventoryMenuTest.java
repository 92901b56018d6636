package argo;

import static org.junit.Assert.*;

import org.junit.Test;

/** With the menu open the clear key shows the items held; Select uses the chosen one. */
public class InventoryMenuTest {
	@Test
	public void clearKeyShowsTheItemsHeldAndSelectUsesOne() throws Exception {
		Phone phone = Phone.onMap(0);
		for (int item = 1; item <= 4; item++) {
			phone.call(phone.get("heroe.inventary"), "AddToInventary", item);
		}
		phone.walk(Phone.DOWN);
		phone.key('0');
		phone.waitFor("the energy in the inventory", () -> phone.count(0) == 1);
		phone.set("heroe.iLifeCur", (byte) 5);

		phone.key(Phone.SOFT_LEFT);
		phone.waitFor("bShowMenu", true);
		phone.key(Phone.CLEAR);
		assertEquals(0, phone.getInt("mainMenu.index"));
		Object menu = phone.get("mainMenu");
		assertEquals(5, phone.call(menu, "getNumberOfItemsToSubItem", 0));
		assertEquals("Energy x1", phone.call(menu, "getItemNameToSubItem", 0, 4));
		Object entry = ((java.util.Vector<?>) Phone.field(phone.get("mainMenu.itemCurrent"), "vect")).get(4);
		assertTrue("with its icon", (Boolean) Phone.field(entry, "isHaveImage"));

		// The fifth row is an item here, not the main menu's About.
		for (int i = 0; i < 4; i++) phone.key(Phone.DOWN);
		phone.key(Phone.FIRE);
		phone.waitFor("heroe.iLifeCur", 15);
		assertEquals(0, phone.count(0));
		assertFalse((Boolean) phone.get("bShowMenu"));
		assertSame(phone.game(), phone.current());
	}
}
