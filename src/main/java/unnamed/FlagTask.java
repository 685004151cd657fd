/*
 * Thread that, when started, passes its stored boolean and manager to AdManager.applyFlag, so that
 * call runs off the caller's thread.
 */
package unnamed;

final class FlagTask extends Thread {

    private final AdManager adManager;
    private final boolean flag;

    FlagTask(AdManager adManager, boolean flag) {
        this.adManager = adManager;
        this.flag = flag;
    }

    public final void run() {
        AdManager.applyFlag(adManager, flag);
    }
}
