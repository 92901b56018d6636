package com.obrorex.client;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Das MIDlet Interface eines OBROREX MIDlets.
 */
public interface ObrorexMIDlet
{
	/**
	 * Beendet das MIDlet.
	 *  
	 * @param forceQuit Beendet das MIDlet erzwungen, wenn true
	 * @throws MIDletStateChangeException Wenn das MIDlet sich nicht beenden laesst
     * @see javax.microedition.midlet.MIDlet
	 */
	public void destroyApp( boolean forceQuit ) throws MIDletStateChangeException;
	
	/**
	 * Liefert den Wert einer Anwendungseigenschaft.
	 * 
	 * @param k Der Key der gesucht werden soll
	 * @return Den Wert zum Key k oder null wenn Key nicht gefunden wurde
     * @see javax.microedition.midlet.MIDlet
	 */
	public String getAppProperty(String k);
	
	/**
	 * Meldet, dass das MIDlet beendet wurde.
     * @see javax.microedition.midlet.MIDlet
	 */
	public void notifyDestroyed();
}
