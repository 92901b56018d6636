/*
 * A full-screen credits screen that scrolls lines of text upward over a centred logo while a small
 * picture in the bottom-right corner alternates between two images. The constructor builds an
 * off-screen image, loads the images and starts a thread that loops as long as iAboutStatus is
 * non-zero. While bShowed is set, each pass of that loop redraws the buffer with Draw, moves the
 * scroll on and pushes the buffer to the screen through repaint and paint. ShowAbout saves the
 * current displayable and shows this canvas. HideAbout restores the saved displayable and is
 * called on key code -7 or once the scroll passes 220.
 */
package argo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class About extends GameCanvas implements Runnable
{
	Argo midlet;
	/**
	 * Set by ShowAbout and restored by HideAbout, so HideAbout must only follow a ShowAbout.
	 */
	Displayable OldDisplay;
	/**
	 * Draw renders every frame into screen through this, and paint only copies screen to the
	 * display.
	 */
	Graphics screenGraphics;
	Image screen;
	Thread thread=null;
	/**
	 * The drawing thread loops as long as this is non-zero.
	 */
	int iAboutStatus =1;
	Image img_logo;
	Image img_h0;
	Image img_h1;
	/**
	 * Subtracted from each text line's y offset. At the start value of -100, the "ABOUT" line at
	 * offset 5 is drawn at y = 105.
	 */
	int iScrollPos = -100;
	boolean bShowed = false;
	boolean bShowHelpPic = false;
	int scrollTick = 0;
	int helpPicTick = 0;


	public About(Argo midlet)
	{
		// Passing true asks GameCanvas to suppress key events for the game-action keys.
		super(true);
		this.midlet = midlet;
		setFullScreenMode(true);
		// If an image fails to load, jbInit stops before starting the thread, so the screen stays
		// the black buffer already filled.
		try{jbInit();}
		catch (Exception e) {e.printStackTrace();}
	}

	private void jbInit()throws Exception
	{
		// The buffer takes the canvas size after setFullScreenMode(true) has been called in the
		// constructor.
		screen = Image.createImage(getWidth(),getHeight());
		screenGraphics = screen.getGraphics();
		screenGraphics.setColor(0,0,0);
		screenGraphics.fillRect(0,0,getWidth(),getHeight());

		img_logo = Image.createImage("/about/ltrlogo.png");
		img_h0 = Image.createImage("/about/h0.png");
		img_h1 = Image.createImage("/about/h1.png");

		thread = new Thread(this);
		thread.start();

	}

	public void commandAction(Command command, Displayable displayable){}

	public void paint(Graphics graphics)
	{
		if(screen!=null)
			graphics.drawImage(screen,0,0, Graphics.TOP | Graphics.LEFT);
	}

	public void ShowAbout(){
		// Resetting here makes the credits start from the bottom again each time the screen is
		// opened.
		iScrollPos = -100;
		OldDisplay = Display.getDisplay(midlet).getCurrent();
		Display.getDisplay(midlet).setCurrent(this);
		bShowed = true;
	}
	public void HideAbout(){
		Display.getDisplay(midlet).setCurrent(OldDisplay);
		bShowed = false;
	}

	/**
	 * getKeyStates returns and clears the latched key states; the result is discarded.
	 */
	public void GetKey(){ getKeyStates();}


	public void Draw(){
		screenGraphics.setColor(0,0,0);
		screenGraphics.fillRect(0,0,getWidth(),getHeight());

		screenGraphics.setFont( Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN , Font.SIZE_SMALL ));

		// The logo is drawn before the text, so the text passes over it.
		screenGraphics.drawImage(img_logo,(getWidth()-img_logo.getWidth())/2,(getHeight()-img_logo.getHeight())/2,0);

		screenGraphics.setColor(200,200,200);
		int iXOnScreen = getWidth()/2;
		// Text lines sit 15 pixels apart at fixed offsets minus iScrollPos. At iScrollPos 220, the
		// last line (offset 335) is at y = 115.
		screenGraphics.drawString("ABOUT",iXOnScreen,5-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString(" ",iXOnScreen,20-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("Argonaut`s mission",iXOnScreen,35-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("version 1.0",iXOnScreen,50-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("for SonyEricsson",iXOnScreen,65-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString(" ",iXOnScreen,80-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("director",iXOnScreen,95-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("Anna Berg",iXOnScreen,110-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString(" ",iXOnScreen,125-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("graphics",iXOnScreen,140-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("Tom Reed",iXOnScreen,155-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString(" ",iXOnScreen,170-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("programing",iXOnScreen,185-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("Paul Stone",iXOnScreen,200-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString(" ",iXOnScreen,215-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("Tool Programmer",iXOnScreen,230-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("Mark Hale",iXOnScreen,245-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString(" ",iXOnScreen,260-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("Sound FX & Music",iXOnScreen,275-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("Lena Ford",iXOnScreen,290-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString(" ",iXOnScreen,305-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("(c) Example Studio 2005",iXOnScreen,320-iScrollPos, Graphics.HCENTER | Graphics.TOP);
		screenGraphics.drawString("www.studio.example",iXOnScreen,335-iScrollPos, Graphics.HCENTER | Graphics.TOP);


		if (bShowHelpPic)screenGraphics.drawImage(img_h1,getWidth(),getHeight(), 	Graphics.RIGHT | Graphics.BOTTOM);
		else screenGraphics.drawImage(img_h0,getWidth(),getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

		// serviceRepaints waits for paint to finish, so the buffer is not redrawn while it is
		// being copied.
		repaint();serviceRepaints();
	}


	public void keyReleased(int keyCode)
	{
		if(keyCode==-7)HideAbout();
	}
	public void run() {
		while(iAboutStatus!=0){
			if(bShowed){
				Draw();
				GetKey();
				scrollTick++;
				helpPicTick++;
				// scrollTick has just been incremented from 0, so this holds on every pass and the
				// scroll moves one pixel per pass.
				if (scrollTick>0){
					iScrollPos++;scrollTick=0;		}
				// With the counter reset to 0, the picture flips every fifth pass.
				if (helpPicTick>4){
					bShowHelpPic = !bShowHelpPic; helpPicTick = 0;	}
			}
			// Closes the screen once the scroll passes 220, only while it is shown. Starting from
			// -100, that takes 321 passes.
			if(bShowed && iScrollPos>220)HideAbout();
			System.gc();
			try {
				Thread.sleep(1);
			} catch (InterruptedException tie) {    }
		}
	}
}
