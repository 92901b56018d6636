package argo;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 8: map 1's scripts: the start-level message, which holds input until a key; OnStep with
 * if_Var/else; the gate's if_Inventary/else with a timed message or GoToMap; OnPickUpItem.
 */
public class ScriptTest {
	@Test
	public void mapScriptsShowMessagesTestVariablesAndTheKeyOpensTheGate() throws Exception {
		Phone phone = new Phone();
		phone.openMenu();
		phone.newGame(0);
		assertArrayEquals(new String[] {"Find the key", "and open the gate"}, phone.message());
		phone.key(Phone.RIGHT);
		phone.closed();
		Thread.sleep(300);
		assertEquals("the key closed the message and moved nobody", "2,2", phone.at());

		phone.walk(Phone.UP);
		phone.waitForMessage();
		assertArrayEquals(new String[] {"A goblin guards", "the east"}, phone.message());
		phone.dismiss();
		((byte[]) phone.get("iGlobalVars"))[2] = 1;
		phone.walk(Phone.DOWN);
		phone.walk(Phone.UP);
		phone.waitForMessage();
		assertArrayEquals(new String[] {"All is quiet now"}, phone.message());
		phone.dismiss();

		for (int i = 0; i < 7; i++) phone.walk(Phone.RIGHT);
		phone.walk(Phone.DOWN);
		assertEquals("9,2", phone.at());
		phone.waitForMessage();
		assertArrayEquals(new String[] {"The gate is locked"}, phone.message());
		phone.dismiss();

		phone.walk(Phone.UP);
		for (int i = 0; i < 3; i++) phone.walk(Phone.LEFT);
		phone.walk(Phone.DOWN);
		assertEquals("6,2", phone.at());
		phone.key('0');
		phone.waitForMessage();
		assertArrayEquals(new String[] {"You found a key!"}, phone.message());
		assertEquals(1, phone.count(5));
		phone.dismiss();

		phone.walk(Phone.UP);
		for (int i = 0; i < 3; i++) phone.walk(Phone.RIGHT);
		phone.key(Phone.DOWN);
		phone.waitFor("GoToMap to 2,6", () -> "2,6".equals(phone.at()));
		phone.waitForMessage();
		assertEquals(1, phone.getInt("map.iMapNum"));
		assertEquals(2, phone.getInt("heroe.iNapr"));
	}
}
