package argo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletThread;
import org.microemu.app.util.MIDletTimer;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The test host: MicroEmulator started in-process and headless, as its Headless class does, with
 * memory RMS. It opens the packaged MIDlet jar, so the emulator's MIDlet class loader loads the
 * game and serves its resources as a phone does. The game's objects are read by reflection, since
 * their classes belong to that loader.
 */
public class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, CLEAR = -8;

	private final Common emulator;
	private boolean started;

	/**
	 * Starts the game from the packaged jar. Each pair of arguments is a manifest property that a
	 * copy of the jar gets in its place (MicroEmulator lets the jar's manifest win over a JAD).
	 */
	public Phone(String... properties) throws Exception {
		File jar = new File(System.getProperty("argo.jar"));
		if (properties.length > 0) {
			JarFile original = new JarFile(jar);
			Manifest manifest = original.getManifest();
			for (int i = 0; i < properties.length; i += 2) {
				manifest.getMainAttributes().putValue(properties[i], properties[i + 1]);
			}
			jar = File.createTempFile("argo", ".jar");
			jar.deleteOnExit();
			JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
			for (Enumeration<JarEntry> e = original.entries(); e.hasMoreElements();) {
				JarEntry entry = e.nextElement();
				if (!entry.getName().equals(JarFile.MANIFEST_NAME)) {
					out.putNextEntry(new JarEntry(entry.getName()));
					InputStream in = original.getInputStream(entry);
					for (int b = in.read(); b != -1; b = in.read()) {
						out.write(b);
					}
					in.close();
				}
			}
			out.close();
			original.close();
		}
		emulator = new Common(new EmulatorContext() {
			private final DisplayComponent displayComponent = new NoUiDisplayComponent();
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return displayComponent; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }
			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}
			public boolean platformRequest(String url) { return false; }
		});
		List<String> params = new ArrayList<String>();
		params.add("--rms");
		params.add("memory");
		params.add(jar.getAbsolutePath());
		emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
				J2SEDevice.class);
		restart();
	}

	/** Starts the MIDlet again, as a phone does at its next start; the record stores stay. */
	public void restart() throws Exception {
		if (started) {
			// An ended MIDlet's notifyDestroyed starts the emulator's launcher and hands the MIDlet's
			// threads to a terminator thread, which waits a grace period and interrupts those still
			// running. A new start before the terminator is done would lose its own threads.
			waitFor("the ended MIDlet's threads to end", new Callable<Boolean>() {
				public Boolean call() {
					return midlet() != null && midlet().getClass().getName().endsWith(".Launcher")
							&& !MIDletThread.hasRunningThreads(null);
				}
			});
		}
		// MicroEmulator 2.0.4 fails to destroy a MIDlet that holds several players, as its
		// closeMediaPlayers loses count while each player removes itself; the old ones stay open.
		((List<?>) declared(MIDletBridge.class, "players").get(null)).clear();
		emulator.initMIDlet(true);
		// The emulator first waits a while for the threads of a MIDlet that ended.
		waitFor("the game to start", new Callable<Boolean>() {
			public Boolean call() { return game() != null; }
		}, 120000);
		started = true;
	}

	public MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** The game's canvas, or null when the game is not running. */
	public Object game() {
		MIDlet midlet = midlet();
		return midlet != null && midlet.getClass().getName().equals("argo.Argo") ? field(midlet, "displayable") : null;
	}

	public Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** Presses and releases a key on the current screen, as the phone's keypad does. */
	public void key(int code) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		settle();
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		settle();
		Thread.sleep(60);
	}

	/** Waits until the emulator's event thread has handled what was sent so far. */
	void settle() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet()).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(10, TimeUnit.SECONDS);
	}

	/** Reads a field along a dotted path, e.g. "heroe.Pos_x", starting at the game's canvas. */
	public Object get(String path) {
		Object target = game();
		for (String name : path.split("\\.")) {
			target = field(target, name);
		}
		return target;
	}

	public int getInt(String path) {
		return ((Number) get(path)).intValue();
	}

	public void set(String path, Object value) throws Exception {
		int dot = path.lastIndexOf('.');
		Object target = dot < 0 ? game() : get(path.substring(0, dot));
		declared(target.getClass(), path.substring(dot + 1)).set(target, value);
	}

	public Object call(Object target, String method, Object... args) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					try {
						return m.invoke(target, args);
					} catch (IllegalArgumentException e) {
						// an overload with other parameter types: try the next one
					}
				}
			}
		}
		throw new NoSuchMethodException(method);
	}

	public static Object field(Object target, String name) {
		try {
			return declared(target.getClass(), name).get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static Field declared(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	public void waitFor(String what, Callable<Boolean> condition) throws Exception {
		waitFor(what, condition, 30000);
	}

	public void waitFor(String what, Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			wakeTimers();
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/**
	 * MicroEmulator 2.0.4's timer thread can miss a task scheduled just as the thread starts: it
	 * finds no task, lets go of its lock, and the schedule's notify comes before it waits with no
	 * deadline. Each look of a wait wakes the scheduled timers, as a phone's timer would have run
	 * the task; a timer woken early only waits again.
	 */
	static void wakeTimers() throws Exception {
		try {
			for (Object timers : new ArrayList<Object>(((Map<?, ?>) declared(MIDletTimer.class, "midlets").get(null)).values())) {
				for (Object timer : new ArrayList<Object>(((Map<?, ?>) timers).keySet())) {
					Object tasks = field(timer, "tasks");
					synchronized (tasks) {
						tasks.notifyAll();
					}
				}
			}
		} catch (RuntimeException e) {
			// a timer came or went meanwhile: the next look wakes them
		}
	}

	/** Waits until the game's field at path holds value. */
	public void waitFor(final String path, final Object value) throws Exception {
		waitFor(path + " = " + value, new Callable<Boolean>() {
			public Boolean call() {
				Object v = get(path);
				return value.equals(v instanceof Number && value instanceof Integer ? ((Number) v).intValue() : v);
			}
		});
	}

	/** From the title: the first key opens the main menu. */
	public void openMenu() throws Exception {
		waitFor("bBlockKeyUserControl", true);
		key(FIRE);
		waitFor("bShowMenu", true);
	}

	/**
	 * From the main menu: New game, the weapon screen (rights presses of the right key, then
	 * Select), the intro skipped by a key, map 1; returns with its start message on screen.
	 */
	public void newGame(int rights) throws Exception {
		key(FIRE);
		waitFor("iScreenState", 4);
		for (int i = 0; i < rights; i++) {
			key(RIGHT);
		}
		key(FIRE);
		waitFor("iScreenState", 5);
		key(FIRE);
		waitFor("map.bMapIsLoaded", true);
		waitForMessage();
	}

	/** A new game's hero on map 1, its start message closed. */
	public static Phone onMap(int rights) throws Exception {
		Phone phone = new Phone();
		phone.openMenu();
		phone.newGame(rights);
		phone.dismiss();
		return phone;
	}

	/** Waits until a message box is up and waits for a key. */
	public void waitForMessage() throws Exception {
		waitFor("msg.bShow", true);
		waitFor("msg.bKeyPress", false);
	}

	/** Closes the message box with '*', a key that does nothing else on the map. */
	public void dismiss() throws Exception {
		key('*');
		closed();
	}

	/**
	 * Waits until the message box has closed. MicroEmulator 2.0.4 never drops a repeating
	 * TimerTask that cancels itself, so the closed box's task would run on, setting the key block
	 * on every tick until the next message cancels its timer: the harness stops that timer at once,
	 * as the phone's cancel would.
	 */
	public void closed() throws Exception {
		waitFor("msg.bShow", false);
		waitFor("bBlockKeyUserControl", true);
		((java.util.Timer) field(get("msg.tt"), "timer")).cancel();
	}

	/** Presses a direction and waits until the hero and the camera have come to rest. */
	public void walk(int direction) throws Exception {
		final int tick = getInt("iCiclus");
		key(direction);
		waitFor("the game loop to read the key", new Callable<Boolean>() {
			public Boolean call() {
				return getInt("iCiclus") > tick + 3;
			}
		});
		waitFor("the hero to stand", new Callable<Boolean>() {
			public Boolean call() {
				return getInt("heroe.iAction") == 0 && getInt("heroe.Pos_x") == getInt("heroe.PosMov_x")
						&& getInt("heroe.Pos_y") == getInt("heroe.PosMov_y") && getInt("CamPosX") == getInt("CamMovX")
						&& getInt("CamPosY") == getInt("CamMovY");
			}
		});
		Thread.sleep(100);
	}

	/** The hero's place as inner map coordinates, "x,y" (the map adds a border of 11). */
	public String at() {
		return (getInt("heroe.Pos_x") - 11) + "," + (getInt("heroe.Pos_y") - 11);
	}

	public int count(int item) throws Exception {
		return ((Number) call(get("heroe.inventary"), "GetItemCount", item)).intValue();
	}

	public int var(int index) {
		return ((byte[]) get("iGlobalVars"))[index];
	}

	public String[] message() {
		return (String[]) get("msg.sText");
	}

	/**
	 * Counts the pixels of colour rgb in a rectangle of the game's off-screen picture, the frame it
	 * shows; a negative y counts from the bottom.
	 */
	public int pixels(int x, int y, int width, int height, int rgb) {
		Image screen = (Image) get("screen");
		int[] pixels = new int[width * height];
		screen.getRGB(pixels, 0, width, x, y < 0 ? screen.getHeight() + y : y, width, height);
		int n = 0;
		for (int c : pixels) {
			if ((c & 0xffffff) == rgb) n++;
		}
		return n;
	}
}
