/*
 * Drives the debug keys step by step on a new game's map 1, reading the game's fields after each
 * press; each step starts from the state the one before left. The presses tested are # opening a
 * fight, 9 with a map number and #, 9 2 with a model and #, 9 3, 9 4 and 9 0.
 */
package argo;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The debug keys on the map-number view that 9 toggles, and # opening a fight.
 */
public class DebugKeysTest {
	@Test
	public void debugKeysLoadMapsSwitchHeroFlyReloadAndSave() throws Exception {
		Phone phone = Phone.onMap(0);
		phone.key('#');
		phone.waitFor("iGameStatus", 1);

		// 9 turns on the map-number view: iScreenState 0 with bShowLevelNum set.
		phone.key('9');
		assertEquals(0, phone.getInt("iScreenState"));
		assertTrue((Boolean) phone.get("bShowLevelNum"));
		phone.key('1');
		phone.key('1');
		phone.key('#');
		phone.waitFor("map.bMapIsLoaded", true);
		phone.waitForMessage();
		assertEquals(1, phone.getInt("map.iMapNum"));
		phone.dismiss();

		// A known square first, so the model change can be shown to leave the hero in place.
		phone.walk(Phone.DOWN);
		assertEquals("2,3", phone.at());
		phone.key('9');
		phone.key('2');
		phone.key('1');
		phone.key('0');
		phone.key('#');
		assertEquals(10, phone.getInt("heroe.model"));
		assertEquals("2,3", phone.at());
		assertEquals(1, phone.getInt("iScreenState"));

		phone.key('9');
		phone.key('3');
		assertTrue((Boolean) phone.get("heroe.bCanFly"));
		assertEquals(1, phone.getInt("iScreenState"));
		// Only flying lets this step reach 2,4.
		phone.walk(Phone.DOWN);
		assertEquals("flying over the water", "2,4", phone.at());

		// Variable 4 is 1 now; 9 then 4 reloads, putting the hero at 2,2 and the variable at 0.
		assertEquals(1, phone.var(4));
		phone.key('9');
		phone.key('4');
		phone.waitFor("map.bMapIsLoaded", true);
		phone.waitForMessage();
		assertEquals("2,2", phone.at());
		assertEquals("variables cleared", 0, phone.var(4));
		phone.dismiss();

		// 9 then 0 ends the MIDlet, so game() turns null.
		phone.key('9');
		phone.key('0');
		phone.waitFor("the MIDlet to end", () -> phone.game() == null);
	}
}
