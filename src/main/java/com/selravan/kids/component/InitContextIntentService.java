/*
 * Runs on the IntentService worker thread. It asks HeartService to start with action "start", then
 * signals the caller's ResultReceiver with code 0 and no data. startService returns at once, so
 * code 0 means the start was requested, not that the heartbeat is running.
 */
package com.selravan.kids.component;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;

/**
 * Run by Splash for a logged-in user: starts the heartbeat, then reports to the "RECEIVER" given,
 * which lets Splash move on to the main screen.
 */
public class InitContextIntentService extends IntentService {

    public InitContextIntentService() {
        super("InitContextIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent heart = new Intent(this, HeartService.class);
        heart.setAction("start");
        startService(heart);
        ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        // With no receiver the heartbeat is still started, but nobody is told.
        if (receiver != null) receiver.send(0, null);
    }
}
