package argo;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The banner and the ad profile, against the ad server stand-in of stubs/, started
 * as the README starts it, on a free local port that the MIDlet's Obrorex-Server property names.
 */
public class BannerTest {
	static Process server;
	static Phone phone;

	@BeforeClass
	public static void startServerAndGame() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/AdServer.java", String.valueOf(port)).inheritIO().start();
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				new Socket("localhost", port).close();
				break;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(200);
			}
		}
		phone = new Phone("Obrorex-Server", "http://localhost:" + port + "/");
		phone.waitFor("bBlockKeyUserControl", true);
		phone.key(Phone.FIRE);
		phone.waitFor("bShowMenu", true);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/** The other test may have left the game on the weapon screen, whose left soft key goes back. */
	void toMenu() throws Exception {
		waitForScreen("ArgoGameEngine");
		if (phone.getInt("iScreenState") == 4) {
			phone.key(Phone.SOFT_LEFT);
		}
		phone.waitFor("bShowMenu", true);
	}

	void waitForScreen(final String className) throws Exception {
		phone.waitFor(className + " on screen", new Callable<Boolean>() {
			public Boolean call() {
				return phone.current() != null && phone.current().getClass().getName().endsWith(className);
			}
		});
	}

	/** Select on New game shows the fetched ad full screen; it goes back to the game by itself. */
	@Test
	public void bannerShowsOnNewGameAndReturnsToTheGame() throws Exception {
		toMenu();
		phone.key(Phone.FIRE);
		waitForScreen("GameCanvas2");
		assertEquals(4, phone.getInt("iScreenState"));
		assertEquals("Argo Gold: three new maps!", Phone.field(phone.current(), "ad"));
		waitForScreen("ArgoGameEngine");
	}

	/** About, left to close at the end of its scroll, does not take the screen back from the banner. */
	@Test
	public void bannerShowsAfterAboutClosedItself() throws Exception {
		toMenu();
		for (int i = 0; i < 4; i++) phone.key(Phone.DOWN);
		phone.key(Phone.FIRE);
		waitForScreen("About");
		waitForScreen("ArgoGameEngine");
		for (int i = 0; i < 4; i++) phone.key(Phone.UP);
		phone.key(Phone.FIRE);
		waitForScreen("GameCanvas2");
		Thread.sleep(200);
		assertEquals("Argo Gold: three new maps!", Phone.field(phone.current(), "ad"));
		waitForScreen("ArgoGameEngine");
	}

	Form openProfile() throws Exception {
		phone.key(Phone.SOFT_LEFT);
		waitForScreen("ProfileForm");
		final Form form = (Form) phone.current();
		phone.waitFor("the profile fields", new Callable<Boolean>() {
			public Boolean call() {
				return Phone.field(form, "okCommand") != null;
			}
		});
		assertEquals("Dein Profil", form.getTitle());
		return form;
	}

	TextField nameField(Form form) {
		for (int i = 0; i < form.size(); i++) {
			if ("Name".equals(form.get(i).getLabel())) {
				return (TextField) form.get(i);
			}
		}
		throw new AssertionError("no Name field");
	}

	int birthMonth(Form form) {
		Calendar date = Calendar.getInstance();
		date.setTime(((DateField) form.get(5)).getDate());
		return date.get(Calendar.MONTH);
	}

	void command(Form form, String name) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) Phone.field(form, name), form);
	}

	/**
	 * The ad screen's profile key opens the form loaded from "pr"; OK saves a change, a required
	 * field left empty keeps the form, Back after a change asks before it discards it, and a save
	 * that fails is reported.
	 */
	@Test
	public void profileLoadsSavesAndChecksItsFields() throws Exception {
		toMenu();
		phone.key(Phone.FIRE);
		waitForScreen("GameCanvas2");
		Form form = openProfile();
		assertEquals("Jason", nameField(form).getString());
		assertEquals(6, form.size());
		assertEquals("\"1990;5;17\" counts the month from 1", Calendar.MAY, birthMonth(form));

		nameField(form).setString("Medea");
		command(form, "okCommand");
		waitForScreen("GameCanvas2");
		form = openProfile();
		assertEquals("Medea", nameField(form).getString());
		assertEquals("the month as saved", Calendar.MAY, birthMonth(form));

		nameField(form).setString("");
		command(form, "okCommand");
		assertEquals("Nicht alle Felder ausgef\u00fcllt", form.getTitle());
		assertSame(form, phone.current());

		nameField(form).setString("Argo");
		command(form, "backCommand");
		assertEquals("\u00c4nderungen speichern?", ((StringItem) form.get(0)).getText());
		command(form, "noCommand");
		waitForScreen("GameCanvas2");
		form = openProfile();
		assertEquals("Medea", nameField(form).getString());

		// A save that does not reach the server says so.
		Field url = phone.current().getClass().getClassLoader().loadClass("com.obrorex.client.real.ServerConnector")
				.getDeclaredField("serverUrl");
		url.setAccessible(true);
		Object server = url.get(null);
		url.set(null, "http://localhost:1/");
		nameField(form).setString("Jason");
		command(form, "okCommand");
		waitForScreen("Alert");
		assertEquals("Daten\u00fcbertragungsfehler", ((Alert) phone.current()).getString());
		url.set(null, server);
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, phone.current());
		waitForScreen("GameCanvas2");
	}
}
