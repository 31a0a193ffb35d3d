/*
 * Keeps a periodic heartbeat running while a user is stored in UserSession. A "start" intent,
 * accepted only when both the user id and key are present, replaces any running Timer with one
 * that runs HeartTask at once and then every 180000 ms. Each run retries the heartbeat client and
 * records the time of the last success in lastBeatTime. onDestroy cancels the timer.
 */
package com.selravan.kids.component;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.socket.client.config.ServerConfigReader;
import com.selravan.kids.component.command.HeartbeatClient;
import com.selravan.kids.data.store.UserSession;

import java.util.Timer;
import java.util.TimerTask;

public class HeartService extends Service {
    private Timer heartTimer;
    /**
     * Written on the timer thread and read from elsewhere, hence volatile. It holds an
     * elapsedRealtime value, so compare it only with that clock, and it stays 0 until the first
     * success.
     */
    public static volatile long lastBeatTime;

    static class HeartTask extends TimerTask {
        private HeartbeatClient client;

        public HeartTask(Context context, String uid, String sign) {
            // The server address is read once here, and the client is reused for every run of this
            // task.
            ServerConfigReader serverConfigReader = new ServerConfigReader(context.getFilesDir() + "/server_config");
            client = new HeartbeatClient(serverConfigReader.getServer(), uid, sign);
        }

        @Override
        public void run() {
            //up to 5 tries, waiting longer after each failed one
            for (int i = 0; i < 5; i++) {
                if (client.execute() == 200) {
                    lastBeatTime = SystemClock.elapsedRealtime();
                    break;
                }
                // With five failures the sleeps are 10, 20, 30, 40 and 50 s, 150 s in all; the
                // Timer's single thread cannot begin the next run until this one returns.
                SystemClock.sleep((i + 1) * 10000);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserSession userSession = new UserSession();
        String uid = userSession.getUserId();
        String sign = userSession.getUserKey();
        if (intent != null && uid != null && sign != null)
        switch (intent.getAction()) {
            case "start":
                // Cancelling first leaves only one heartbeat loop alive when "start" arrives
                // again.
                if (heartTimer != null) {
                    heartTimer.cancel();
                }
                heartTimer = new Timer("heart_service");
                heartTimer.schedule(new HeartTask(this, uid, sign), 0, 180000);
                break;
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
