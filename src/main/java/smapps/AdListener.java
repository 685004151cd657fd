package smapps;

/**
 * Told by the ad manager when a full-screen ad is done and when the ads flag changes.
 */
public interface AdListener {

    /** The full-screen ad was closed or not shown; reason says which. */
    void onPendingState(int reason);

    /** The ads state changed, so the canvas should repaint. */
    void refresh();
}
