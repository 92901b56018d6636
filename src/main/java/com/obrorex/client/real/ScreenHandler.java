package com.obrorex.client.real;

/**
 * Receives the ticks of a RepaintTask that was made for a handler rather than a canvas.
 */
interface ScreenHandler {
   void onTimer();
}
