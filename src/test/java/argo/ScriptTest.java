package argo;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Map 1's scripts: the start-level message, which holds input until a key, and an
 * if_Inventary that fails; OnStep with if_Var/else; the gate's if_Inventary/else with a message or
 * GoToMap; OnPickUpItem; timed messages.
 */
public class ScriptTest {
	@Test
	public void mapScriptsShowMessagesTestVariablesAndTheKeyOpensTheGate() throws Exception {
		Phone phone = new Phone();
		phone.openMenu();
		phone.newGame(0);
		assertArrayEquals(new String[] {"Find the key", "and open the gate"}, phone.message());
		phone.waitFor("the start script's last SetVar", () -> phone.var(7) == 1);
		assertEquals("if_Inventary without the key skips the SetVar after it", 0, phone.var(6));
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
		assertArrayEquals("a windows-1251 message", new String[] {"\u0412\u0441\u0451 \u0442\u0438\u0445\u043e"}, phone.message());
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
		phone.dismiss();

		// A timed message that replaces one still scheduled keeps its own time, and its hiding
		// gives the keys back as they were before the first.
		Object msg = phone.get("msg");
		phone.call(msg, "ShowMsg", 1000, "First");
		phone.call(msg, "ShowMsg", 3000, "Second");
		Thread.sleep(1800);
		assertTrue((Boolean) phone.get("msg.bShow"));
		assertArrayEquals(new String[] {"Second"}, phone.message());
		phone.closed();
	}
}
