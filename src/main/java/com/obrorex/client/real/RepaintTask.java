/*
 * Runs one timer tick and dispatches it to a callback chosen by the constructor: a canvas with
 * mode 0 updates its frame and repaints, a ScreenHandler gets onTimer, and a canvas with a
 * positive mode gets onTimer.
 */
package com.obrorex.client.real;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private GameCanvas2 canvas;
    private int mode;
    private ScreenHandler handler;

    RepaintTask(GameCanvas2 canvas, int mode) {
        this.canvas = canvas;
        this.mode = mode;
    }

    RepaintTask(ScreenHandler handler) {
        this.handler = handler;
    }

    public final void run() {
        if (this.canvas != null && this.mode == 0) {
            this.canvas.updateFrame();
            this.canvas.repaint();
        } else if (this.handler != null) {
            this.handler.onTimer();
        } else if (this.mode > 0) {
            this.canvas.onTimer();
        }

    }
}
