/*
 * Checks start-up on a fresh Phone: once iScreenState reads 0, the logo, items, shot models and
 * hero must already be loaded. FIRE is sent only after bBlockKeyUserControl turns true, and it
 * must raise the menu and move iScreenState to 1.
 */
package argo;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Logo fade, loading, the title picture with its blinking arrow, and the first key. */
public class StartTest {
	@Test
	public void startUpReachesTheTitleAndTheFirstKeyOpensTheMenu() throws Exception {
		Phone phone = new Phone();
		phone.waitFor("iScreenState", 0);
		assertEquals("the logo faded out", 255, phone.getInt("iLogoDark"));
		assertEquals(8, ((Vector<?>) phone.get("item_model")).size());
		String scroll = (String) Phone.field(((Vector<?>) phone.get("item_model")).get(4), "sTextDecription");
		assertTrue("a description past 127 chars of the item file", scroll.endsWith("beyond the sea."));
		// Slots 1 to 3 of shoot_model must be filled; slot 0 is not checked.
		Object[] shots = (Object[]) phone.get("shoot_model");
		assertNotNull(shots[1]);
		assertNotNull(shots[2]);
		assertNotNull(shots[3]);
		assertEquals("Swordsman", phone.get("heroe.Name"));
		assertTrue("the arrow blinks", phone.getInt("bShow_PressAnyKey") > 0);
		phone.waitFor("bBlockKeyUserControl", true); // after the first blink
		assertFalse((Boolean) phone.get("bShowMenu"));
		phone.key(Phone.FIRE);
		phone.waitFor("bShowMenu", true);
		assertEquals(1, phone.getInt("iScreenState"));
	}
}
