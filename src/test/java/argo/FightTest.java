package argo;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * With the sword: the goblin sees the hero and opens a fight, chases him and hurts him; the
 * sword strikes the tile ahead until the goblin dies and its OnDieCreature script runs; the hero's
 * death plays its sound, fades to game over and opens the menu.
 */
public class FightTest {
	Phone phone;

	Object goblin() {
		Vector<?> enemies = (Vector<?>) phone.get("enemy");
		return enemies.isEmpty() ? null : enemies.get(0);
	}

	int goblin(String field) {
		return ((Number) Phone.field(goblin(), field)).intValue();
	}

	int distance() {
		return Math.abs(goblin("Pos_x") - phone.getInt("heroe.Pos_x")) + Math.abs(goblin("Pos_y") - phone.getInt("heroe.Pos_y"));
	}

	@Test
	public void goblinFightsAndDiesThenTheHeroDies() throws Exception {
		phone = Phone.onMap(0);
		phone.walk(Phone.DOWN);
		for (int i = 0; i < 7; i++) phone.walk(Phone.RIGHT);
		phone.walk(Phone.DOWN);
		assertEquals("9,4", phone.at());
		assertEquals("not seen yet", 0, phone.getInt("iGameStatus"));
		phone.walk(Phone.RIGHT);
		phone.waitFor("iGameStatus", 1);
		assertSame("the goblin opened it", goblin(), ((Vector<?>) phone.get("fight.cri_list")).get(0));

		final int start = distance();
		phone.waitFor("the goblin to come closer or hit", () -> distance() < start || phone.getInt("heroe.iLifeCur") < 20);

		for (int i = 0; i < 40 && phone.var(2) == 0; i++) {
			int dx = goblin("Pos_x") - phone.getInt("heroe.Pos_x"), dy = goblin("Pos_y") - phone.getInt("heroe.Pos_y");
			int toward = Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? Phone.RIGHT : Phone.LEFT) : (dy > 0 ? Phone.DOWN : Phone.UP);
			phone.walk(toward);
			if (Math.abs(dx) + Math.abs(dy) == 1) {
				phone.walk(Phone.FIRE);
			}
		}
		phone.waitForMessage();
		assertArrayEquals(new String[] {"The goblin is dead"}, phone.message());
		assertEquals("SetVar in OnDieCreature", 1, phone.var(2));
		phone.dismiss();
		phone.waitFor("the body to go", () -> goblin() == null);
		assertTrue("the goblin hurt the hero", phone.getInt("heroe.iLifeCur") < 20);

		phone.call(phone.get("heroe"), "ChangeLife", -100);
		phone.waitFor("the death sound", () -> ((Player) phone.get("player_death")).getState() == Player.STARTED);
		phone.waitFor("bShowMenu", true); // the game-over fade, state 6, opens the menu when done
		assertEquals(1, phone.getInt("iScreenState"));
	}

	/**
	 * The path search of a goblin that sees further than the map reaches, with the hero two rows
	 * up behind a wall that leaves one gap at the west end: the way round is 26 steps, and its
	 * first one goes west.
	 */
	@Test
	public void pathSearchKeepsToTheMapAndFollowsALongDetour() throws Exception {
		phone = Phone.onMap(0);
		byte[][] system = (byte[][]) phone.get("map.iSystem");
		for (int x = 2; x <= 14; x++) {
			system[x + 11][6 + 11] = 1;
		}
		assertEquals(24, goblin("Pos_x"));
		assertEquals(18, goblin("Pos_y"));
		phone.set("heroe.Pos_x", (byte) (13 + 11));
		phone.set("heroe.Pos_y", (byte) (5 + 11));
		Phone.declared(goblin().getClass(), "iVisiblePerim").set(goblin(), (byte) 20);
		assertEquals(4, ((Number) phone.call(phone.get("fight"), "FindWay", goblin())).intValue());
	}
}
