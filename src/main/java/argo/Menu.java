/*
 * Draws a game menu as a carousel of three icons with a list of sub-item rows beneath, and turns
 * key presses into game actions. The centre icon is the current top-level item, and the side icons
 * are its neighbours, wrapping at both ends. A background thread started by start() repaints
 * through init() every speed milliseconds until stop() is called. onUp and onDown move a six- or
 * eight-row window over the current item's rows. onFire passes the chosen row to ChooseMenu, which
 * acts according to index: 0 uses an inventory item, 1 is the main menu, 2 is settings and 3 is
 * about. Items must be added and setIndex or loadImages called before start(), because init()
 * reads itemCurrent.
 */
package argo;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

/**
 * A GameCanvas built with key events suppressed; the engine is expected to call onUp, onDown,
 * onFire, onLeft and onRight directly.
 */
public class Menu extends GameCanvas implements Runnable {
	private boolean running;
	/**
	 * Toggled on each redraw; when true at the start of init(), the centre sprite advances one
	 * animation frame.
	 */
	private boolean prorisovka;
	/**
	 * True while the current item's sub-item rows are drawn; false in title mode, where only the
	 * item name shows below the centre icon.
	 */
	private boolean showStrings;
	private boolean showCurrentString;
	private LayerManager lm;
	/**
	 * Top-level ItemMenu entries, in carousel order; index is a position in this vector.
	 */
	private Vector vector;
	/**
	 * Top edge of the icon row; every row position below is measured from it.
	 */
	private int positionY;
	/**
	 * Pause in milliseconds between redraws of the background loop; public so callers can change
	 * the animation rate.
	 */
	public int speed;

	private int heightTextArea;
	private int widthTextArea;

	private int xPosTextArea;
	private int yPosTextArea;

	private ItemMenu itemCurrent;
	private ItemOfSubMenu iosmCurrent;

	private Image imageBack;

	private Sprite spriteCurrent[] = new Sprite[3];
	private String stringCurrent;

	/**
	 * stringIndex is the first visible row and currentStringIndex is the highlighted row within
	 * the window, so the selected sub-item is stringIndex + currentStringIndex.
	 */
	private int index = 1;
	private int stringIndex = 0;
	private int currentStringIndex = 0;

	private int textColor;

	private int fonColor;
	private int Obvodka;
	private int Videlenie;
	private int ObvodkaVidelenia;
	private int ColotVidelenText;

	/**
	 * X of the centre sprite; the right sprite is placed at twice this minus 6, which mirrors the
	 * left margin when icons are as wide as the 32-pixel placeholders.
	 */
	private int currentPos;

	private Font f1;
	ArgoGameEngine pArgoGameEngine;
	/**
	 * Message drawn in a centred 100 by 50 box on every redraw while it is set to a non-empty
	 * string.
	 */
	String sMess = "";
	About about;

	public Menu(int y, ArgoGameEngine pArgoGameEngine) throws IOException {
		super(true);
		this.pArgoGameEngine = pArgoGameEngine;
		about = new About(pArgoGameEngine.pArgo);

		ColotVidelenText = 0xff;
		Obvodka = 0xff9900;
		Videlenie = 0xfbedbb;
		ObvodkaVidelenia = 0x800080;
		textColor = 0x000000;
		fonColor = 0xffcc99;

		this.positionY = y;
		// Overrides the field initialiser of 1, so a new menu starts on item 0 until setIndex is
		// called.
		index = 0;

		f1 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		// Blank 32x32 placeholder so all three sprites exist and can be laid out before loadImages
		// supplies the real icons; the right one sits 6 pixels in from the right edge, the same as
		// the left margin.
		Image img = Image.createImage(32, 32);

		spriteCurrent[0] = new Sprite(img);
		spriteCurrent[0].setPosition(6, positionY);

		spriteCurrent[1] = new Sprite(img);
		spriteCurrent[1].setPosition((getWidth() - spriteCurrent[1].getWidth())
				/ 2, positionY);

		spriteCurrent[2] = new Sprite(img);
		spriteCurrent[2].setPosition(
				getWidth() - 6 - spriteCurrent[2].getWidth(), positionY);

		stringCurrent = "";

		lm = new LayerManager();
		lm.append(spriteCurrent[0]);
		lm.append(spriteCurrent[1]);
		lm.append(spriteCurrent[2]);
		vector = new Vector();
		imageBack = Image.createImage("/exchange.png");

		// The menu starts in list mode with no title-only text.
		prorisovka = true;
		showStrings = true;
		showCurrentString = false;
		currentPos = (getWidth() - spriteCurrent[1].getWidth()) / 2;
		speed = 250;
	}

	public void start() {
		running = true;
		// Each call starts a new thread; calling it again while one is running gives two loops
		// drawing on the same canvas.
		Thread t = new Thread(this);
		t.start();
	}

	public void stop() {
		// Only clears the flag; the loop notices it after its current sleep, so one more frame can
		// be drawn.
		running = false;
	}

	public void run() {
		// The GameCanvas off-screen buffer is fetched once and reused; init() shows it with
		// flushGraphics.
		Graphics g = getGraphics();

		while (running) {
			init(g);
			spriteCurrent[1].nextFrame();
			prorisovka = !prorisovka;

			try {
				// An interrupt only cuts the pause short; the loop keeps going while running is
				// true.
				Thread.sleep(speed);
			} catch (InterruptedException e) {
			}
		}

	}

	/**
	 * Paints one full frame into the off-screen buffer: background, the three icons, soft-key
	 * labels, then either the item title or a window of sub-item rows, then any pending message,
	 * and finally flushes it to the screen.
	 */
	public void init(Graphics g) {
		if (prorisovka) {
			spriteCurrent[1].nextFrame();
		}
		prorisovka = !prorisovka;

		g.setFont(f1);

		g.drawImage(imageBack, 0, 0, Graphics.TOP | Graphics.LEFT);

		lm.paint(g, 0, 0);

		g.setColor(0, 0, 0);
		// The Resume label appears only once the engine has a loaded map. It is drawn three times
		// in black at one-pixel offsets and then once in light grey, which gives it a dark
		// outline.
		if ((pArgoGameEngine.map != null) && (pArgoGameEngine.map.bMapIsLoaded)) {
			g.drawString("Resume", 6, pArgoGameEngine.getHeight() - 5,
					Graphics.BASELINE | Graphics.LEFT);
			g.drawString("Resume", 5, pArgoGameEngine.getHeight() - 6,
					Graphics.BASELINE | Graphics.LEFT);
			g.drawString("Resume", 6, pArgoGameEngine.getHeight() - 6,
					Graphics.BASELINE | Graphics.LEFT);

			g.setColor(200, 200, 200);
			g.drawString("Resume", 5, pArgoGameEngine.getHeight() - 5,
					Graphics.BASELINE | Graphics.LEFT);
		}

		// The Select label uses the same three-black-then-grey outline trick, anchored to the
		// bottom-right corner.
		g.setColor(0, 0, 0);
		g.drawString("Select", pArgoGameEngine.getWidth() - 5,
				pArgoGameEngine.getHeight() - 5, Graphics.BASELINE
						| Graphics.RIGHT);
		g.drawString("Select", pArgoGameEngine.getWidth() - 5,
				pArgoGameEngine.getHeight() - 6, Graphics.BASELINE
						| Graphics.RIGHT);
		g.drawString("Select", pArgoGameEngine.getWidth() - 6,
				pArgoGameEngine.getHeight() - 6, Graphics.BASELINE
						| Graphics.RIGHT);

		g.setColor(200, 200, 200);
		g.drawString("Select", pArgoGameEngine.getWidth() - 6,
				pArgoGameEngine.getHeight() - 5, Graphics.BASELINE
						| Graphics.RIGHT);

		g.setColor(textColor);

		// Title mode, entered through HideSubMenus: only the current item's name is drawn, just
		// under the centre icon.
		if (showCurrentString == true && showStrings == false) {
			xPosTextArea = currentPos - stringCurrent.length() - 1;
			yPosTextArea = positionY + spriteCurrent[1].getHeight() - 1;
			widthTextArea = f1.stringWidth(stringCurrent) + 2;
			heightTextArea = f1.getHeight() + 1;

			g.setColor(textColor);

			g.drawString(stringCurrent, getWidth() / 2 + 10, positionY
					+ spriteCurrent[1].getHeight() + 2, Graphics.TOP
					| Graphics.HCENTER);

		} else if (showCurrentString == false && showStrings == true
				&& itemCurrent.isText == false) {
			// List mode for non-text items: up to six rows, stringIndex to stringIndex + 5, each
			// with an optional icon to the left of the name at currentPos - 32.
			xPosTextArea = getWidth() / 5;
			yPosTextArea = positionY + spriteCurrent[1].getHeight();
			heightTextArea = (getHeight() - yPosTextArea) - 3;
			widthTextArea = getWidth() / 2 + 18;

			g.setColor(textColor);
			// Moves the text up 6 pixels; in row 0 it also shifts that row's icon 6 pixels left.
			int offset = -6;
			if (stringIndex < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex);

				// The highlighted row is drawn in ColotVidelenText rather than textColor;
				// textColor is restored straight after the name, so icons and later rows are
				// unaffected.
				if (currentStringIndex == 0) {
					g.setColor(Videlenie);
					g.setColor(ColotVidelenText);
				}
				g
						.drawString(iosmCurrent.name, currentPos + 17,
								positionY + spriteCurrent[1].getHeight() + 5
										+ offset, Graphics.HCENTER
										| Graphics.TOP);

				g.setColor(textColor);
				if (iosmCurrent.isHaveImage) {
					g.drawImage(iosmCurrent.image, currentPos - 15 - 17
							+ offset, positionY
							+ spriteCurrent[1].getHeight() + 5, Graphics.TOP
							| Graphics.LEFT);
				}
			}

			if (stringIndex + 1 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 1);

				if (currentStringIndex == 1) {
					g.setColor(Videlenie);
					g.setColor(ColotVidelenText);
				}

				// Rows 1 to 3 sit at 1/8, 1/4 and 3/8 of S = getHeight() - positionY +
				// spriteHeight below the icons. With height 320, positionY 10 and 32-pixel icons,
				// S = 342, so the names land at y 41, 81, 122 and 161 for rows 0 to 3.
				g.drawString(iosmCurrent.name, currentPos + 17, positionY
						+ spriteCurrent[1].getHeight()
						+ (getHeight() - positionY + spriteCurrent[1]
								.getHeight()) / 8 + 5 + offset - 2,
						Graphics.HCENTER | Graphics.TOP);
				g.setColor(textColor);
				if (iosmCurrent.isHaveImage) {
					g
							.drawImage(
									iosmCurrent.image,
									currentPos - 15 - 17,
									positionY
											+ spriteCurrent[1].getHeight()
											+ (getHeight() - positionY + spriteCurrent[1]
													.getHeight()) / 8 + 5
											+ offset - 2,
									Graphics.TOP | Graphics.LEFT);
				}
			}

			if (stringIndex + 2 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 2);

				if (currentStringIndex == 2) {
					g.setColor(Videlenie);
					g.setColor(ColotVidelenText);
				}
				g.drawString(iosmCurrent.name, currentPos + 17, positionY
						+ spriteCurrent[1].getHeight()
						+ (getHeight() - positionY + spriteCurrent[1]
								.getHeight()) / 4 + 5 + offset - 4,
						Graphics.HCENTER | Graphics.TOP);
				g.setColor(textColor);
				if (iosmCurrent.isHaveImage) {
					g
							.drawImage(
									iosmCurrent.image,
									currentPos - 15 - 17,
									positionY
											+ spriteCurrent[1].getHeight()
											+ (getHeight() - positionY + spriteCurrent[1]
													.getHeight()) / 4 + 5
											+ offset - 4,
									Graphics.TOP | Graphics.LEFT);
				}
			}

			if (stringIndex + 3 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 3);

				if (currentStringIndex == 3) {
					g.setColor(Videlenie);
					g.setColor(ColotVidelenText);
				}
				g
						.drawString(iosmCurrent.name, currentPos + 17,
								(positionY + spriteCurrent[1].getHeight())
										+ ((getHeight() - positionY + spriteCurrent[1]
												.getHeight()) / 8 * 3) + 5
										+ offset - 6,
								Graphics.HCENTER | Graphics.TOP);

				g.setColor(textColor);
				if (iosmCurrent.isHaveImage) {
					g
							.drawImage(
									iosmCurrent.image,
									currentPos - 15 - 17,
									(positionY + spriteCurrent[1].getHeight())
											+ ((getHeight() - positionY + spriteCurrent[1]
													.getHeight()) / 8 * 3)
											+ 5 + offset - 6,
									Graphics.TOP | Graphics.LEFT);
				}
			}

			if (stringIndex + 4 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 4);

				if (currentStringIndex == 4) {
					g.setColor(Videlenie);
					g.setColor(ColotVidelenText);
				}
				// Rows 4 and 5 continue from the 3/8 point with fixed steps of 30 and 55 pixels;
				// in the 320-pixel example they land at y 184 and 207.
				g
						.drawString(iosmCurrent.name, currentPos + 17,
								(positionY + spriteCurrent[1].getHeight())
										+ ((getHeight() - positionY + spriteCurrent[1]
												.getHeight()) / 8 * 3) + 30
										+ offset - 8,
								Graphics.HCENTER | Graphics.TOP);

				g.setColor(textColor);
				if (iosmCurrent.isHaveImage) {
					g
							.drawImage(
									iosmCurrent.image,
									currentPos - 15 - 17,
									(positionY + spriteCurrent[1].getHeight())
											+ ((getHeight() - positionY + spriteCurrent[1]
													.getHeight()) / 8 * 3)
											+ 30 + offset - 8,
									Graphics.TOP | Graphics.LEFT);
				}
			}

			if (stringIndex + 5 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 5);

				if (currentStringIndex == 5) {
					g.setColor(Videlenie);
					g.setColor(ColotVidelenText);
				}
				g.drawString(iosmCurrent.name, currentPos + 17, (positionY
						+ spriteCurrent[1].getHeight() + ((getHeight() - positionY + spriteCurrent[1]
						.getHeight()) / 8 * 3))
						+ 55 + offset - 10, Graphics.HCENTER | Graphics.TOP);

				g.setColor(textColor);
				if (iosmCurrent.isHaveImage) {
					g
							.drawImage(
									iosmCurrent.image,
									currentPos - 15 - 17,
									(positionY + spriteCurrent[1].getHeight())
											+ ((getHeight() - positionY + spriteCurrent[1]
													.getHeight()) / 8 * 3)
											+ 55 + offset - 10,
									Graphics.TOP | Graphics.LEFT);
				}
			}

		} else if (showCurrentString == false && showStrings == true
				&& itemCurrent.isText == true) {

			// Text mode: up to eight centred rows, stringIndex to stringIndex + 7, with no icons
			// and no highlight; scrolling moves the whole page.
			widthTextArea = getWidth();
			// Uses the yPosTextArea left from the previous frame, because the new value is
			// assigned two lines later.
			heightTextArea = (getHeight() - yPosTextArea);

			xPosTextArea = 0;
			yPosTextArea = (positionY + spriteCurrent[1].getHeight());

			g.setColor(textColor);

			if (stringIndex < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex);
				g
						.drawString(iosmCurrent.name, getWidth() / 2,
								positionY + spriteCurrent[1].getHeight() - 2,
								Graphics.TOP | Graphics.HCENTER);
			}

			if (stringIndex + 1 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 1);

				g
						.drawString(
								iosmCurrent.name,
								getWidth() / 2,
								(positionY + spriteCurrent[1].getHeight())
										+ ((getHeight() - positionY + spriteCurrent[1]
												.getHeight()) / 8) - 10,
								Graphics.TOP | Graphics.HCENTER);
			}

			if (stringIndex + 2 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 2);

				g
						.drawString(
								iosmCurrent.name,
								getWidth() / 2,
								(positionY + spriteCurrent[1].getHeight())
										+ ((getHeight() - positionY + spriteCurrent[1]
												.getHeight()) / 4) - 16,
								Graphics.TOP | Graphics.HCENTER);
			}

			if (stringIndex + 3 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 3);

				g
						.drawString(
								iosmCurrent.name,
								getWidth() / 2,
								(positionY + spriteCurrent[1].getHeight())
										+ ((getHeight() - positionY + spriteCurrent[1]
												.getHeight()) / 8 * 3) - 20,
								Graphics.TOP | Graphics.HCENTER);
			}

			if (stringIndex + 4 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 4);

				g
						.drawString(
								iosmCurrent.name,
								getWidth() / 2,
								(positionY + spriteCurrent[1].getHeight())
										+ ((getHeight() - positionY + spriteCurrent[1]
												.getHeight()) / 2) - 7 - 22,
								Graphics.TOP | Graphics.HCENTER);
			}

			if (stringIndex + 5 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 5);

				g
						.drawString(
								iosmCurrent.name,
								getWidth() / 2,
								(positionY + spriteCurrent[1].getHeight())
										+ ((getHeight() - positionY + spriteCurrent[1]
												.getHeight()) / 2) + 20 - 29,
								Graphics.TOP | Graphics.HCENTER);
			}

			if (stringIndex + 6 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 6);

				g
						.drawString(
								iosmCurrent.name,
								getWidth() / 2,
								(positionY + spriteCurrent[1].getHeight())
										+ ((getHeight() - positionY + spriteCurrent[1]
												.getHeight()) / 2) + 20 - 10,
								Graphics.TOP | Graphics.HCENTER);
			}

			if (stringIndex + 7 < itemCurrent.vect.size()) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(stringIndex + 7);

				g.drawString(iosmCurrent.name, getWidth() / 2,
						(positionY + spriteCurrent[1].getHeight())
								+ ((getHeight() - positionY + spriteCurrent[1]
										.getHeight()) / 2) + 28,
						Graphics.TOP | Graphics.HCENTER);
			}

		}

		// The message box is drawn last so it covers the menu; it is black with a light grey
		// border, and the text is centred on the screen.
		if (sMess != "") {
			g.setColor(0, 0, 0);
	        g.fillRect(getWidth()/2-50, getHeight()/2-25, 100, 50);
	        
	        g.setColor(0xebebeb);
	        g.drawRect(getWidth()/2-50, getHeight()/2-25, 100, 50);
	        
	        g.drawString(sMess, getWidth()/2,
	        		getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
		}

		// Copies the finished off-screen frame to the display; nothing drawn above is visible
		// until this call.
		flushGraphics();

	}

	/**
	 * Left and right keys change nothing in the menu; moving between top-level items is done
	 * elsewhere through setIndex.
	 */
	public void onLeft() {
		System.out.print("");
	}

	public void onRight() {
		System.out.print("");
	}

	/**
	 * Text items force the cursor to the last window slot, so Down always scrolls the page. In
	 * lists, the highlight moves down until it reaches slot 5 or the last row, then the window
	 * scrolls.
	 */
	public void onDown() {
		if (showStrings == true) {
			if (itemCurrent.isText == true) {
				currentStringIndex = 5;
			}

			if (currentStringIndex == 5) {
				if ((stringIndex + 1) <= (itemCurrent.vect.size() - 1)) {
					// Scrolling stops once the window's last row is the final sub-item. For
					// example, with 8 rows and slot 5, stringIndex goes 0 to 1 to 2 and then
					// stays, since 2 + 6 < 8 fails.
					if (stringIndex + 6 < itemCurrent.vect.size()) {
						stringIndex++;
					}
				}
			} else {
				// For short lists the highlight stops on the last row; with 3 rows it stops at
				// slot 2.
				if (currentStringIndex < itemCurrent.vect.size() - 1) {
					currentStringIndex++;
				}
			}
		}

	}

	/**
	 * Mirror of onDown: text items always scroll the page, while lists move the highlight up to
	 * slot 0 before scrolling back toward stringIndex 0.
	 */
	public void onUp() {
		if (showStrings == true) {
			if (itemCurrent.isText == true) {
				currentStringIndex = 0;
			}
			if (currentStringIndex == 0) {
				if (stringIndex != 0) {
					stringIndex--;
				}
			} else {
				currentStringIndex--;
			}
		}
	}

	public void onFire() {
		// Row 4 of the main menu (menu 1) opens About, and skips everything below.
		if (currentStringIndex == 4 && index == 1) {
			about.ShowAbout();
			return;
		}

		// Rows 0 and 1 show the engine's banner in every menu, before the normal selection
		// handling.
		if ((currentStringIndex == 0) || (currentStringIndex == 1))
			pArgoGameEngine.ShowBanner();
		
		System.out.println("currentStringIndex = " + currentStringIndex);
		
		// In title mode, Fire only reopens the row list and selects nothing.
		if (showStrings == false) {
			showCurrentString = false;
			showStrings = true;
		} else if (showStrings == true && itemCurrent.isText == false) {

			// The redraw loop is stopped before the action runs, since ChooseMenu may hide the
			// menu or switch screens.
			this.stop();
			// An item with no rows does nothing on Fire; otherwise the absolute row, window start
			// plus highlight, is passed on.
			if (itemCurrent.vect.size() > 0) {
				iosmCurrent = (ItemOfSubMenu) itemCurrent.vect
						.elementAt(currentStringIndex + stringIndex);
				String str1 = iosmCurrent.name;

				String str2 = itemCurrent.name;

				ChooseMenu(index, currentStringIndex + stringIndex, str1, str2);
			}
		}

	}

	public void addItem(Image img, String nameItem, boolean isText,
			boolean isContainSubItems) {
		ItemMenu item = new ItemMenu(img, nameItem, isText, isContainSubItems);
		vector.addElement(item);
	}

	/**
	 * Carries out the action for a chosen row. Inventory selections are keyed on id_Item, while
	 * the main, settings and about menus are keyed on the field index. The two are equal when
	 * called from onFire.
	 */
	public void ChooseMenu(int id_Item, int id_SubItem, String name_SubItem,
			String name_Item) {
		System.out.println("Menu : " + id_Item);
		System.out.println("Menu Item :" + id_SubItem);
		System.out.println("Name of SubItem is : " + name_SubItem);
		System.out.println("Name of item is : " + name_Item);

		if (id_Item == 0) {
			// In the inventory menu the row number is used as a position in the hero's inventory
			// items, so the rows must be kept in the same order as that vector.
			byte ItemModel = ((Item)pArgoGameEngine.heroe.inventary.items.elementAt(id_SubItem)).model;
			pArgoGameEngine.heroe.inventary.FindAndUseItem(ItemModel);
			pArgoGameEngine.bShowMenu = false;
		}
		
		if (index == 1) {
			if (id_Item == 1) {

				if (id_SubItem == 0) { // New Game

					System.out.println("^^^^^New Game^^^^^");

					pArgoGameEngine.bShowMenu = false;					
					// Switches the engine to screen state 4, stops the intro player (ignoring
					// media errors) and clears the engine's graphics to black.
					pArgoGameEngine.iScreenState = 4;

					try {
						pArgoGameEngine.player_Argo_inro.stop();
					} catch (MediaException e) {
					}
					
					pArgoGameEngine.g.setColor(0, 0, 0);
					pArgoGameEngine.g.fillRect(0, 0, pArgoGameEngine.getWidth(), pArgoGameEngine.getHeight());
				}

				if (id_SubItem == 1) { // Continue

					System.out.println("^^^^^Continue^^^^^");
					
					System.out.println("pArgoGameEngine.map.iMapNum=" + pArgoGameEngine.map.iMapNum);
					
					// A map number above 0 resumes play directly in state 1. Otherwise the level-2
					// jump is set up, with coordinates -1 and direction 0, only if one is not
					// already pending, and state 2 loads the map.
					if (pArgoGameEngine.map.iMapNum > 0){
						pArgoGameEngine.iScreenState = 1;
						pArgoGameEngine.bShowMenu = false;
					} else {
						
						if (pArgoGameEngine.iGoToLevel2 == 0){
							pArgoGameEngine.iGoToLevel2 = 1;
							pArgoGameEngine.iGoToLevel2_x = -1;
							pArgoGameEngine.iGoToLevel2_y = -1;
							pArgoGameEngine.iGoToLevel2_napr = 0;
						}
						
						pArgoGameEngine.bShowMenu = false;
						pArgoGameEngine.iScreenState = 2;
						pArgoGameEngine.bNextCicleLoadMap = true;//на следующем цикле начнет грузить карту
						pArgoGameEngine.iGoToLevel = 0;
					}

				}

				if (id_SubItem == 2) { // Settings
					System.out.println("^^^^^Settings^^^^^");

					// Opens the settings menu (item 2) with its first row highlighted.
					currentStringIndex = 0;
					setIndex(2);

				}

				if (id_SubItem == 3) { // Instructions

					System.out.println("^^^^^Instructions^^^^^");

				}

				if (id_SubItem == 4) { // About
					System.out.println("^^^^^About^^^^^");

					currentStringIndex = 0;
					setIndex(3);

				}

				if (id_SubItem == 5) { // Save && Exit
					System.out.println("^^^^^Save and Exit^^^^^");

					// Exit is left entirely to the engine; the menu does no saving of its own.
					pArgoGameEngine.Exit();
					
				}

			}
		} else if (index == 2) { // Sound [ON/OFF] // Vibration //Back

			if (id_SubItem == 0) {
				System.out.println("^^^^^Sound [ON/OFF]^^^^^");
				// The row label is rewritten in place, so the next frame shows the new On or Off
				// state.
				ItemOfSubMenu subItem = (ItemOfSubMenu) itemCurrent.vect
				.elementAt(currentStringIndex+stringIndex);

				pArgoGameEngine.bSound = !pArgoGameEngine.bSound;

				// Turning sound on starts the intro player and turning it off stops it; media
				// errors are ignored either way.
				if (pArgoGameEngine.bSound) {
					subItem.name = "Sound [On]";
					try {
						pArgoGameEngine.player_Argo_inro.start();
					} catch (MediaException e) {
					}
				} else 
					subItem.name = "Sound [Off]";

				if (pArgoGameEngine.bSound == false) {
					try {
						pArgoGameEngine.player_Argo_inro.stop();
					} catch (MediaException e) {
					} // sound will be stopped 	
				} 

			}

			if (id_SubItem == 1) { 
				System.out.println("^^^^^Vibration [ON/OFF]^^^^^");
				ItemOfSubMenu subItem = (ItemOfSubMenu) itemCurrent.vect
				.elementAt(currentStringIndex+stringIndex);

				pArgoGameEngine.bVibration = !pArgoGameEngine.bVibration;

				if (pArgoGameEngine.bVibration){
					subItem.name = "Vibration [On]";
					// Turning vibration on vibrates for 500 ms at once as feedback; turning it off
					// only changes the label.
					Display.getDisplay(pArgoGameEngine.pArgo).vibrate(500);
				} else 
					subItem.name = "Vibration [Off]";

			}

			if (id_SubItem == 2) { 
				System.out.println("^^^^^Back^^^^^");

				// Returns to the main menu with the Settings row (slot 2) highlighted.
				currentStringIndex = 2;
				setIndex(1);
			}

		} else if (index == 3) {

			// Any Fire in the about menu returns to the main menu with the About row (slot 4)
			// highlighted.
			currentStringIndex = 4;
			setIndex(1);

		}

	}

	/**
	 * Puts the neighbours of item id into the side sprites, wrapping around (the last item to the
	 * left of 0, item 0 to the right of the last), and item id into the centre. It also makes that
	 * item current and sets index. id must be a valid position in a non-empty vector; the row
	 * window and highlight are left unchanged.
	 */
	public void loadImages(int id) {
		Image image = null;
		ItemMenu item;

		if (id - 1 < 0) {
			image = ((ItemMenu) vector.elementAt(vector.size() - 1)).img;
			spriteCurrent[0].setImage(image, image.getWidth(),image.getHeight());
			spriteCurrent[0].setPosition(6, positionY);
		} else {
			image = ((ItemMenu) vector.elementAt(id - 1)).img;
			spriteCurrent[0].setImage(image, image.getWidth(),image.getHeight());
			spriteCurrent[0].setPosition(6, positionY);
		}

		item = (ItemMenu) vector.elementAt(id);
		image = item.img;
		// The item name kept here is what title mode draws.
		stringCurrent = item.name;
		spriteCurrent[1].setImage(image, image.getWidth(), image.getHeight());
		spriteCurrent[1].setPosition(currentPos, positionY);

		itemCurrent = (ItemMenu) vector.elementAt(id);

		if (id + 1 >= vector.size()) {
			image = ((ItemMenu) vector.elementAt(0)).img;
			spriteCurrent[2].setImage(image, image.getWidth(),image.getHeight());
			spriteCurrent[2].setPosition(currentPos * 2 - 6, positionY);
		} else {
			image = ((ItemMenu) vector.elementAt(id + 1)).img;
			spriteCurrent[2].setImage(image, image.getWidth(),image.getHeight());
			spriteCurrent[2].setPosition(currentPos * 2 - 6, positionY);
		}

		index = id;

	}

	/**
	 * Returns the row window to the top, so the next Fire that reopens the list starts on row 0.
	 */
	public void HideSubMenus() { // hides the submenu list and resets the selection
		showStrings = false;
		currentStringIndex = 0;
		stringIndex = 0;
		showCurrentString = true;
	}

	public void reamoveAll() {
		vector.removeAllElements();
	}

	/**
	 * Clears the rows of top-level item id; the item itself stays in the carousel.
	 */
	public void removeAllToSubMenu(int id) {
		ItemMenu item;

		item = (ItemMenu) vector.elementAt(id);
		item.vect.removeAllElements();
	}

	/**
	 * Returns the name of top-level item id, not of one of its rows.
	 */
	public String getNameSubItem(int id) {
		ItemMenu item;

		item = (ItemMenu) vector.elementAt(id);
		return item.name;
	}

	public void addItemToSubItem(int id, String nameSubItem) {
		ItemMenu item;
		ItemOfSubMenu ItemOfSubItem;

		item = (ItemMenu) vector.elementAt(id);
		ItemOfSubItem = new ItemOfSubMenu(nameSubItem);
		item.vect.addElement(ItemOfSubItem);
	}

	public void addItemToSubItem(int id, String nameSubItem, Image img) {
		ItemMenu item;
		ItemOfSubMenu ItemOfSubItem;

		item = (ItemMenu) vector.elementAt(id);
		ItemOfSubItem = new ItemOfSubMenu(nameSubItem, img);
		item.vect.addElement(ItemOfSubItem);
	}

	/**
	 * Removes the top-level item at id, which shifts all later items down by one.
	 */
	public void deleteSubItem(int id) {
		vector.removeElementAt(id);
	}

	/**
	 * idSubItem selects the top-level item and idItem the row inside it to remove.
	 */
	public void deleteItemToSubItem(int idSubItem, int idItem) {
		ItemMenu item;

		item = (ItemMenu) vector.elementAt(idSubItem);
		item.vect.removeElementAt(idItem);
	}

	/**
	 * Counts top-level items, not rows.
	 */
	public int getNumberOfSubItems() {
		return vector.size();
	}

	public int getNumberOfItemsToSubItem(int id) {
		ItemMenu item;

		item = (ItemMenu) vector.elementAt(id);
		return item.vect.size();
	}

	public String getItemNameToSubItem(int idSubItem, int idItem) {
		ItemMenu item;
		ItemOfSubMenu ItemOfSubItem;

		item = (ItemMenu) vector.elementAt(idSubItem);
		ItemOfSubItem = ((ItemOfSubMenu) item.vect.elementAt(idItem));
		return (ItemOfSubItem.name);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Clamps the requested item into range before loading it. With 4 items, 7 becomes 3 and -2
	 * becomes 0. At least one item must have been added first.
	 */
	public void setIndex(int temp) {
		index = temp;

		if (index < 0) {
			index = 0;
		}

		if (index >= vector.size()) {
			index = vector.size() - 1;
		}

		loadImages(index);
	}

}
