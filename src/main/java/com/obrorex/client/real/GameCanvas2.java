package com.obrorex.client.real;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Shows one ad full screen. While it is shown a RepaintTask in mode 0 animates it and one in mode 1
 * closes it after DISPLAY_TIME; a key closes it at once, and the left soft key opens the profile.
 * Closing returns to the listener canvas.
 */
public final class GameCanvas2 extends Canvas {
   static final long DISPLAY_TIME = 4000L;
   static final int KEY_SOFT_LEFT = -6;
   private Canvas listener;
   private MIDlet midlet;
   private String ad;
   private int frame;
   private Timer timer;

   GameCanvas2(MIDlet midlet, Canvas listener, String ad) {
      this.midlet = midlet;
      this.listener = listener;
      this.ad = ad;
      this.setFullScreenMode(true);
   }

   protected void showNotify() {
      this.timer = new Timer();
      this.timer.schedule(new RepaintTask(this, 0), 0L, 100L);
      this.timer.schedule(new RepaintTask(this, 1), DISPLAY_TIME);
   }

   protected void hideNotify() {
      this.timer.cancel();
   }

   void updateFrame() {
      ++this.frame;
   }

   void onTimer() {
      Display.getDisplay(this.midlet).setCurrent(this.listener);
   }

   void onProfileClosed() {
      this.onTimer();
   }

   protected void keyPressed(int keyCode) {
      if(keyCode == KEY_SOFT_LEFT) {
         new Thread(new ProfileForm(this, this.midlet, null, 1, null)).start();
      } else {
         this.onTimer();
      }
   }

   protected void paint(Graphics g) {
      int width = this.getWidth();
      int height = this.getHeight();
      g.setColor(0xffffff);
      g.fillRect(0, 0, width, height);
      // A bar runs along the top edge, one step per frame.
      g.setColor(0xcc0000);
      g.fillRect(this.frame * 8 % width, 0, width / 4, 6);
      g.setColor(0);
      g.drawString(this.ad, width / 2, height / 2, Graphics.BASELINE | Graphics.HCENTER);
      g.drawString("Profil", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
   }
}
