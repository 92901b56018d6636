package com.obrorex.client;

import com.obrorex.client.real.ServerConnector;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Advertiser
{
	/**
	 * One connector per MIDlet, keyed by the MIDlet instance, so several MIDlets can share this
	 * class.
	 */
	static Hashtable adLoaders = new Hashtable();
	
	/**
	 * Erzeugt den Server Connector fuer das MIDlet und startet ihn.
	 * 
	 * @param app Das MIDlet
	 */	
	public static final void init(ObrorexMIDlet app)
	{
		ServerConnector adLoader = new ServerConnector((MIDlet) app);		
    	// Registered before start so that display() can already find the connector.
    	Advertiser.adLoaders.put(app, adLoader);
    	adLoader.start();
	}

	/**
	 * Gibt die Anzeige des zum MIDlet gehoerenden Connectors auf dem Canvas aus.
	 */
	public static void display(Canvas listener, ObrorexMIDlet app)
	{
		((ServerConnector)Advertiser.adLoaders.get(app)).display(listener);
	}
	
	/**
	 * Beendet das MIDlet ueber dessen destroyApp-Methode.
	 */
	public static void destroy(MIDlet app, boolean unconditional) throws MIDletStateChangeException
	{
		((ObrorexMIDlet)app).destroyApp(unconditional);
	}
	
}
