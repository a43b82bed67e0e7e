package com.ixtatia.view;

import java.util.TimerTask;

// Sends the current packet, or the next recorded move while replaying
class SendTickTask extends TimerTask {

    @Override
    public void run() {
        // Runs on the Timer thread every 65 ms.
        ConnectionManager.playNextMove();
    }
}
