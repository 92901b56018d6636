/*
 * Calls Advertiser.destroy on a game showing its menu, then waits for both the game loop's thread
 * and the fight's thread to stop.
 */
package argo;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Advertiser.destroy ends the MIDlet through its destroyApp. */
public class DestroyTest {
	@Test
	public void advertiserDestroyEndsTheGameLoops() throws Exception {
		final Phone phone = new Phone();
		phone.openMenu();
		final Object game = phone.game();
		MIDlet midlet = phone.midlet();
		// The game's classes come from the emulator's MIDlet class loader, so the method is found
		// through it.
		midlet.getClass().getClassLoader().loadClass("com.obrorex.client.Advertiser")
				.getMethod("destroy", MIDlet.class, boolean.class).invoke(null, midlet, true);
		phone.waitFor("the game loop to end", () -> !((Thread) Phone.field(game, "thread")).isAlive());
		phone.waitFor("the fight thread to end", () -> !((Thread) Phone.field(Phone.field(game, "fight"), "thread")).isAlive());
	}
}
