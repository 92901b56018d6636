package com.obrorex.client.real;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Talks to the ad server, whose base address is the MIDlet's Obrorex-Server property. start()
 * fetches an ad in the background and refreshes it every REFRESH_TIME; display() shows the last
 * one fetched.
 */
public final class ServerConnector implements ScreenHandler {
   static final String SERVER_PROPERTY = "Obrorex-Server";
   static final String ID_STORE = "obrorex-id";
   static final long REFRESH_TIME = 60000L;
   private static String serverUrl;
   private static String userId;
   private MIDlet midlet;
   private String ad;

   public ServerConnector(MIDlet midlet) {
      this.midlet = midlet;
      serverUrl = midlet.getAppProperty(SERVER_PROPERTY);
   }

   public void start() {
      new Timer().schedule(new RepaintTask(this), 0L, REFRESH_TIME);
   }

   /**
    * Fetches a new ad. A failed fetch keeps the last one.
    */
   public void onTimer() {
      try {
         this.ad = sendRequest("<i>" + getUserId() + "</i>", getServiceUrl("ad"), true, true);
      } catch (Exception e) {
         System.out.println("ServerConnector: no ad, " + e);
      }
   }

   /**
    * Without an ad the listener simply stays on screen.
    */
   public void display(Canvas listener) {
      if(this.ad != null) {
         Display.getDisplay(this.midlet).setCurrent(new GameCanvas2(this.midlet, listener, this.ad));
      }
   }

   static String getServiceUrl(String service) {
      return serverUrl + service;
   }

   /**
    * Made once and kept in the record store, so every start sends the same id.
    */
   static synchronized String getUserId() {
      if(userId == null) {
         try {
            RecordStore store = RecordStore.openRecordStore(ID_STORE, true);
            if(store.getNumRecords() == 0) {
               byte[] id = String.valueOf(Math.abs(new Random().nextLong())).getBytes();
               store.addRecord(id, 0, id.length);
            }
            userId = new String(store.getRecord(1));
            store.closeRecordStore();
         } catch (Exception e) {
            userId = "0";
         }
      }

      return userId;
   }

   /**
    * Sends data to url, in the body of a POST or as a plain GET, and returns the answer when
    * readAnswer is set, else null. Any failure or a status other than 200 throws.
    */
   static String sendRequest(String data, String url, boolean readAnswer, boolean post) throws IOException {
      HttpConnection connection = (HttpConnection)Connector.open(url);
      try {
         if(post) {
            connection.setRequestMethod(HttpConnection.POST);
            OutputStream out = connection.openOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
         }
         if(connection.getResponseCode() != HttpConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
         }
         if(!readAnswer) {
            return null;
         }
         InputStream in = connection.openInputStream();
         ByteArrayOutputStream answer = new ByteArrayOutputStream();
         for(int b = in.read(); b != -1; b = in.read()) {
            answer.write(b);
         }
         in.close();
         return new String(answer.toByteArray(), "UTF-8");
      } finally {
         connection.close();
      }
   }

   /**
    * Returns what stands between the '>' of the first tag and endTag: "<tf>a;b</tf>" with "</tf>"
    * gives "a;b".
    */
   static String extractContent(String data, String endTag) {
      return data.substring(data.indexOf('>') + 1, data.indexOf(endTag));
   }

   /**
    * Keeps empty entries, a trailing one included: "a;;b;" gives "a", "", "b", "".
    */
   static String[] split(String data, char separator) {
      Vector parts = new Vector();
      int start = 0;
      for(int end = data.indexOf(separator); end >= 0; end = data.indexOf(separator, start)) {
         parts.addElement(data.substring(start, end));
         start = end + 1;
      }
      parts.addElement(data.substring(start));
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }
}
