/*
 * Takes a fresh game from the main menu to the weapon screen (iScreenState 4) and back to the menu
 * with the left soft key. It then goes on through the weapon screen, the intro (state 5) and map 1
 * (state 2), checking each stage by the game's fields. No Obrorex-Server property is given, so the
 * game stays on screen and no ad comes between the menu and the weapon screen.
 */
package argo;

import static org.junit.Assert.*;

import org.junit.Test;

/** New game through the weapon screen and the intro to map 1 and its start message. */
public class NewGameTest {
	@Test
	public void weaponScreenIntroAndMapOneWithItsStartMessage() throws Exception {
		Phone phone = new Phone();
		phone.openMenu();
		phone.key(Phone.FIRE);
		phone.waitFor("iScreenState", 4);
		assertSame("no ad server, no banner: the game goes on", phone.game(), phone.current());
		// LEFT sets iHeroeType to 2, and two RIGHTs set it to 1.
		phone.key(Phone.LEFT);
		phone.waitFor("iHeroeType", 2);
		phone.key(Phone.RIGHT);
		phone.key(Phone.RIGHT);
		phone.waitFor("iHeroeType", 1);
		phone.key(Phone.SOFT_LEFT);
		phone.waitFor("bShowMenu", true);
		assertEquals(1, phone.getInt("iScreenState"));

		phone.key(Phone.FIRE);
		phone.waitFor("iScreenState", 4);
		phone.key(Phone.FIRE);
		phone.waitFor("iScreenState", 5);
		assertEquals(9, phone.getInt("heroe.model"));
		assertArrayEquals(new String[] {"The Argonauts sailed", "for the golden fleece.", "Their ship ran aground",
				"on a strange shore.", "Find the way on!"}, (String[]) phone.get("sText"));
		// The offset is read first, so the wait proves the intro text moves up, its value falling,
		// before FIRE skips it.
		int scroll = phone.getInt("iTextDisplaysment");
		phone.waitFor("the intro to scroll", () -> phone.getInt("iTextDisplaysment") < scroll);
		phone.key(Phone.FIRE);
		phone.waitFor("iScreenState", 2);
		phone.waitFor("map.bMapIsLoaded", true);
		assertEquals(1, phone.getInt("map.iMapNum"));
		assertArrayEquals("map 1's chest: type 1, item 1, count 2 plus 1", new byte[] {1, 1, 3},
				(byte[]) ((java.util.Vector<?>) phone.get("containers")).get(0));
		phone.waitForMessage();
		assertArrayEquals(new String[] {"Find the key", "and open the gate"}, phone.message());
		phone.dismiss();

		// With a map loaded the left soft key toggles the menu, which offers Resume.
		phone.key(Phone.SOFT_LEFT);
		phone.waitFor("bShowMenu", true);
		// The grey Resume label now shows, unlike on the menu before any map.
		phone.waitFor("the Resume label", () -> phone.pixels(0, -16, 50, 14, 0xc8c8c8) > 0);
		phone.key(Phone.SOFT_LEFT);
		phone.waitFor("bShowMenu", false);
	}
}
