/*
 * MIDlet entry point. startApp sets up the Advertiser client, creates the game engine canvas in
 * full-screen mode, makes it current and only then calls its Init. Exit drops the engine reference
 * and calls quitApp, which runs destroyApp and notifyDestroyed on the single static instance.
 */
package argo;

import com.obrorex.client.Advertiser;
import com.obrorex.client.ObrorexMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Argo
	extends MIDlet implements ObrorexMIDlet
{
  static Argo instance;
  ArgoGameEngine displayable;


	public Argo()
	{
		// quitApp reaches the running MIDlet through this static reference, and clears it
		// afterwards.
		instance = this;
	}

	public void startApp()
	{
		Advertiser.init(this);
		System.out.println("Start Free mem: " +Runtime.getRuntime().freeMemory());
		for(int i=0;i<2000000;i++);
		displayable = new ArgoGameEngine(this);
		displayable.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(displayable);
		displayable.Init();
	}

	public void pauseApp()
	{ }
	public void destroyApp(boolean unconditional)
	{
		// Ends the game loop and the fight thread; Exit has already cleared displayable.
		if(displayable!=null) displayable.bExit = true;
	}
	public void Exit()
	{
		displayable=null;

		Runtime.getRuntime().gc();
		System.out.println("Free mem: " +Runtime.getRuntime().freeMemory());
		quitApp();
	}
  public static void quitApp()
  {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

}
