/*
 * Walks the hero from Phone.onMap(0) at 2,2 and checks his cell as "x,y" after each step. A step
 * onto the wall or the water leaves him in place, step scripts set global variables 3 and 4, and
 * the camera's x grows as he goes right.
 */
package argo;

import static org.junit.Assert.*;

import org.junit.Test;

/** Walking on map 1, blocked by walls and water, the camera following, step scripts firing. */
public class WalkTest {
	@Test
	public void heroWalksTileByTileIsBlockedAndStepScriptsFire() throws Exception {
		Phone phone = Phone.onMap(0);
		assertEquals("2,2", phone.at());

		phone.walk(Phone.RIGHT);
		assertEquals("3,2", phone.at());
		assertEquals("OnStepOver on the start cell", 1, phone.var(4));
		assertEquals(0, phone.var(3));
		phone.walk(Phone.RIGHT);
		assertEquals("the wall at 4,2 blocks", "3,2", phone.at());
		assertEquals("OnTryStep on the wall", 1, phone.var(3));
		phone.walk(Phone.DOWN);
		assertEquals("3,3", phone.at());
		phone.walk(Phone.DOWN);
		assertEquals("the water at 3,4 blocks", "3,3", phone.at());

		// Only the direction of the camera's change is checked, so the size of its scroll step
		// does not matter.
		int camera = phone.getInt("CamPosX");
		phone.walk(Phone.RIGHT);
		phone.walk(Phone.RIGHT);
		phone.walk(Phone.RIGHT);
		phone.walk(Phone.RIGHT);
		assertEquals("7,3", phone.at());
		assertTrue("the camera follows", phone.getInt("CamPosX") > camera);

		phone.walk(Phone.LEFT);
		phone.walk(Phone.LEFT);
		phone.walk(Phone.LEFT);
		phone.walk(Phone.LEFT);
		phone.walk(Phone.LEFT);
		phone.walk(Phone.UP);
		phone.walk(Phone.UP);
		assertEquals("2,1", phone.at());
		phone.waitForMessage();
		assertArrayEquals("OnStep on 2,1", new String[] {"A goblin guards", "the east"}, phone.message());
	}
}
