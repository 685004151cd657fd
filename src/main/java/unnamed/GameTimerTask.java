package unnamed;

import java.util.TimerTask;

/**
 * Asks the game screen to repaint each time the task runs; its paint advances the game.
 */
final class GameTimerTask extends TimerTask {

    private GameScreen canvas;

    GameTimerTask(GameScreen canvas) {
        this.canvas = canvas;
    }

    public void run() {
        // repaint only queues a paint, so the timer thread never draws.
        canvas.repaint();
    }
}
