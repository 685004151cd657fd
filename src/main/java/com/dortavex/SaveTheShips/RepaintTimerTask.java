/*
 * TimerTask whose every run asks its MenuCanvas to repaint; MenuCanvas schedules one every 100 ms
 * on small screens.
 */
package com.dortavex.SaveTheShips;

import java.util.TimerTask;

final class RepaintTimerTask extends TimerTask{

    private MenuCanvas canvas;
    RepaintTimerTask(MenuCanvas canvas){
        this.canvas=canvas;
    }

    public void run() {
        canvas.repaint();
    }

}
