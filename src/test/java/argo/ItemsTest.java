/*
 * Plays a new game on map 1 and checks items both by state and by picture. Counts of each colour
 * constant in the bottom 40 rows of the off-screen frame show the life bar, the energy icon and
 * the key slot.
 */
package argo;

import static org.junit.Assert.*;

import org.junit.Test;

/** Picking up with 0, the status bar, using energy with 7 and the health tooltip. */
public class ItemsTest {
	static final int ENERGY = 0xe02060, BRONZE_KEY = 0xa06020, GOLD_KEY = 0xf0d020, EMPTY_SLOT = 0x9b6950,
			LIFE_BAR = 0xff0000;

	@Test
	public void pickUpShowInTheStatusBarAndUseEnergy() throws Exception {
		Phone phone = Phone.onMap(0);
		// At 20 life points, 2 px wide and 2 px high each, the bar is 20 * 2 * 2 = 80 red pixels.
		phone.waitFor("the life bar, 2 px a point, 2 px high", () -> phone.pixels(0, -40, 176, 40, LIFE_BAR) == 20 * 2 * 2);
		assertEquals(0, phone.pixels(0, -40, 176, 40, ENERGY));

		phone.walk(Phone.DOWN);
		phone.key('0');
		phone.waitFor("the energy in the inventory", () -> phone.count(0) == 1);
		phone.walk(Phone.RIGHT);
		phone.key('0');
		phone.waitFor("two energy", () -> phone.count(0) == 2);
		phone.waitFor("the energy icon", () -> phone.pixels(0, -40, 176, 40, ENERGY) > 0);
		assertTrue("empty key slot", phone.pixels(0, -40, 176, 40, EMPTY_SLOT) > 0);

		// With items 5 and 7 both held, the slot shows only GOLD_KEY's colour, none of
		// BRONZE_KEY's.
		phone.call(phone.get("heroe.inventary"), "AddToInventary", 5);
		phone.call(phone.get("heroe.inventary"), "AddToInventary", 7);
		phone.waitFor("the highest key", () -> phone.pixels(0, -40, 176, 40, GOLD_KEY) > 0);
		assertEquals(0, phone.pixels(0, -40, 176, 40, BRONZE_KEY));

		// Life at 5 raises tooltip 2; key 7 spends one energy (2 to 1), raises life from 5 to 15,
		// and the tooltip goes.
		phone.set("heroe.iLifeCur", (byte) 5);
		phone.waitFor("iShowToolTip", 2);
		assertEquals("Press '7' to recover health", phone.get("sToolTip"));
		phone.key('7');
		phone.waitFor("heroe.iLifeCur", 15);
		assertEquals(1, phone.count(0));
		phone.waitFor("iShowToolTip", 0);
	}
}
