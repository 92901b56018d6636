package argo;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** With the bow: fire shoots an arrow, and the arrow that reaches the goblin opens a fight. */
public class ShootTest {
	@Test
	public void bowHeroShootsAndTheArrowOpensAFight() throws Exception {
		Phone phone = Phone.onMap(1);
		assertEquals(9, phone.getInt("heroe.model"));
		if (phone.at().equals("2,2")) {
			phone.walk(Phone.RIGHT); // the right key of the weapon screen may have moved him already
		}
		assertEquals("3,2", phone.at());
		phone.walk(Phone.DOWN);
		phone.walk(Phone.RIGHT);
		for (int i = 0; i < 4; i++) phone.walk(Phone.DOWN);
		for (int i = 0; i < 5; i++) phone.walk(Phone.RIGHT);
		assertEquals("9,7", phone.at());
		assertEquals("four tiles off, the goblin does not see him", 0, phone.getInt("iGameStatus"));

		phone.key(Phone.FIRE);
		phone.waitFor("iGameStatus", 1);
		assertSame("opened by the hero's arrow", phone.get("heroe"), ((Vector<?>) phone.get("fight.cri_list")).get(0));
	}
}
