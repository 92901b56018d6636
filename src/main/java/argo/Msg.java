/*
 * Shows a centred scroll image carrying a short multi-line message, and hides it again from a
 * timer. ShowMsg splits its text at '*' into sText, sets bShow, lifts the engine's key block and
 * starts a Timer. The Timer's HideTask later writes back the saved key-block flag and clears
 * bShow. Paint draws the image and the lines of sText. A new ShowMsg cancels the previous timer
 * before it starts its own.
 */
package argo;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Msg
{
    //------------------------------------------------------//
    //  Passage Objects and Pointers on other Class
    //-------------------------------

    ArgoGameEngine pArgoGameEngine;


    //------------------------------------------------------//
    //  Variable
    //-------------------------------
    boolean bShow = false;
    /**
     * Lines of the last message, one per '*'-terminated segment; Paint reads them by index up to
     * iColStr.
     */
    String[] sText;
    /**
     * Number of lines in sText; it equals sText.length after ShowMsg and stays 0 before the first
     * call, so Paint then draws no text.
     */
    int iColStr = 0;

    //------------------------------------------------------//
    //  Graphics Object
    //-------------------------------
    Image img = null;

    //------------------------------------------------------//
    //  Task
    //-------------------------------
    public HideTask tt;
    /**
     * A new Timer, with its own thread, is made for each message.
     */
    Timer HideTimer;

    /**
     * The hide task acts only while this is true. It starts true, and ShowMsg clears it for a zero
     * delay. Nothing in this class sets it back, so such a box stays up until other code does.
     */
    boolean bKeyPress = true;
    boolean bBlockKeyUserControl_old;

    //=========================================================================//
    //=========================================================================//
    //============================== Methods ==================================//
    //=========================================================================//
    //=========================================================================//
    public Msg(ArgoGameEngine pArgoGameEngine)
    {
        this.pArgoGameEngine = pArgoGameEngine;

        // If the image cannot be read, img stays null and Paint, which reads its width and height,
        // cannot draw the box.
        try { img = Image.createImage("/svitok.png"); } catch (IOException e) {}
    }

    public void ShowMsg(int milisec, String str)
    {
        // The previous box's timer goes with its hide task, so that task can no longer hide this
        // box, and its thread ends.
        if(HideTimer!=null) { HideTimer.cancel(); }
        // Saved so the timer task can restore it when the box hides. A box that replaces one still
        // shown keeps the value saved before that one.
        if(!bShow) { bBlockKeyUserControl_old = pArgoGameEngine.bBlockKeyUserControl; }

        // The last segment must end with '*' for the split loop to emit it: 'Hi*there' becomes
        // 'Hi*there*', giving two lines. An empty str has no last char and throws here.
        if(str.charAt(str.length()-1)!='*') { str = str+'*'; }

        // One line per '*', so a run of stars such as 'a**b*' yields an empty middle line.
        iColStr=0;
        for(int i=0; i<str.length(); i++)
        {
            if(str.charAt(i)=='*') { iColStr+=1; }
        }
        // The old array is released before the new one is allocated, so the collector can reclaim
        // it first.
        sText = null;
        System.gc();
        sText = new String[iColStr];


        // '*' separates the lines of the message
        int currentCharNumberPrevious = -1;
        int curentCharNumber = 0;
        int y=0;
        for(int i=0; i<str.length(); i++)
        {
            if(str.charAt(i)=='*')
            {
                // Each slice starts one past the previous '*' and ends before the current one. For
                // 'Hi*there*', the '*' at 2 gives start 0 and length 2, 'Hi'; the '*' at 8 gives
                // start 3 and length 5, 'there'.
                currentCharNumberPrevious = currentCharNumberPrevious+1;
                curentCharNumber = i;
                sText[y] = String.valueOf(str.toCharArray(), currentCharNumberPrevious, curentCharNumber - currentCharNumberPrevious);
                y++;
                currentCharNumberPrevious = curentCharNumber;
            }
        }

        System.out.println("Message Box String`s");
        for(int i=0; i< iColStr; i++)
        {
            System.out.println("[" + i + "]=" + sText[i]);
        }

        Show();
        tt = new HideTask(this);
        HideTimer = new Timer();

        // A zero delay means no timed hide: the task polls every 250 ms and hides only once
        // bKeyPress turns true.
        if (milisec == 0)
        {
            bKeyPress = false;
            HideTimer.scheduleAtFixedRate(tt, 250, 250);
        }
        else
        {
            // Otherwise the first run, after milisec, hides the box at once if bKeyPress is true,
            // and the task cancels itself.
            HideTimer.scheduleAtFixedRate(tt, milisec, milisec);
        }

        // Keys stay unblocked for as long as the box is shown; the value saved above comes back
        // when it hides.
        pArgoGameEngine.bBlockKeyUserControl = false;
    }

    public void Paint(Graphics g)
    {
        // The image is centred on the engine's screen, and text starts 22 px below its top edge,
        // 15 px per line. For a 240x320 screen and a 100 px high image the top is 110, and lines
        // sit at y=132, 147, 162.
        g.drawImage(img, pArgoGameEngine.getWidth()/2-img.getWidth()/2, pArgoGameEngine.getHeight()/2-img.getHeight()/2, 0);
        g.setColor(0, 0, 0);

        for(int i=0; i< iColStr; i++)
        {
            g.drawString(sText[i], pArgoGameEngine.getWidth()/2, (pArgoGameEngine.getHeight()/2 - img.getHeight()/2+10) + 12 + (15*i), Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void Show()
    {
        bShow = true;
    }

    public void Hide()
    {
        bShow = false;
    }

    //-------------------------------
    //=======================================//
    static class HideTask extends TimerTask
    //=======================================//
    {
        private final Msg msg;
        HideTask(Msg msg) { this.msg = msg; }


        /**
         * Runs on the Timer's thread. While bKeyPress is false it does nothing and runs again next
         * period. When it is true, it restores the key flag, clears bShow and cancels itself; the
         * Timer's thread remains until the next ShowMsg cancels it.
         */
        public void run()
        {
            if (msg.bKeyPress)
            {
                msg.pArgoGameEngine.bBlockKeyUserControl = msg.bBlockKeyUserControl_old;
                msg.Hide();
                cancel();
            }
        }
    }

}
