/*
 * Ticks once a second on view.handler until resetPending is set. Each tick reposts itself, counts
 * resetCounter up and widens jindClipBounds by unitScale. Once resetCounter passes 300, about five
 * minutes, it sets resetPending and stops recording and replay, which also ends the reposting.
 */
package com.ixtatia.view;

class DelayedTask implements Runnable {

    final PlayView view;

    DelayedTask(PlayView v) {
        this.view = v;
    }

    @Override
    public void run() {
        if (!PlayView.resetPending) {
            view.handler.postDelayed(this, 1000);
            PlayView.resetCounter++;
            if (view.jindClipBounds != null)
                view.jindClipBounds.right = view.jindClipBounds.left + PlayView.resetCounter * view.unitScale;
            if (PlayView.resetCounter > 300) {
                PlayView.resetPending = true;
                GameSettings.recordingMoves = false;
                GameSettings.replayingMoves = false;
            }
        }

    }
}
