/*
 * Runs background socket work, one intent at a time, chosen by the intent's action string. "200"
 * connects: if the push flag file was present it runs a ConnectCommand on every 4-second tick
 * while a connection holds, otherwise it connects once. "100" sends push-notification settings and
 * "300" reports a received message for a terminal id, both built from the stored UserSession. Any
 * command left in the local variable then goes through a shared retry loop that re-executes it
 * while it returns 100.
 */
package com.selravan.kids.component;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.selravan.kids.component.command.Command;
import com.selravan.kids.component.command.ConnectCommand;
import com.selravan.kids.component.command.SocketCommand;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.network.socket.request.MessageReceivedParams;
import com.selravan.kids.network.socket.request.UpdatePushNotificationParams;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class CmdIntentService extends IntentService {

    public CmdIntentService() {
        super("CmdIntentService");
    }

    /**
     * Counts executions of the current command that returned 100; reset to zero before each
     * command's loop.
     */
    private int retryCount;

    /**
     * Returns true at most once per creation of the PushFlag file in the app files dir, because it
     * deletes the file; the next "200" intent then takes the single-connect path.
     */
    private boolean consumePushFlag() {
        File file = new File(getApplicationContext().getFilesDir(), "PushFlag");
        if (file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Command command = null;
        // An action other than these three cases leaves command null, so nothing runs.
        switch (action) {
            case "200":
                if (consumePushFlag()) {
                    // Created once and reused by every tick below; onHandleIntent returns right
                    // after subscribing, with command still null, so the retry loop is skipped for
                    // this path.
                    final ConnectCommand connectCommand = new ConnectCommand(this);

                    // every 4 seconds, at most 19 times: connect while the check holds, stop at its first false
                    Observable.interval(4, TimeUnit.SECONDS)
                            .take(19)
                            .filter(new Func1<Long, Boolean>() {
                                private boolean done;
                                @Override
                                public Boolean call(Long aLong) {
                                    if (done) return false;
                                    boolean connected = MyApplication.getInstance().isConnected();
                                    done = !connected;
                                    return connected;
                                }
                            }).subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Runs on the interval's timer thread, not the service's worker
                            // thread, and its result is ignored, so these ticks get no retry loop.
                            connectCommand.execute();
                        }
                    });
                } else {
                    command = new ConnectCommand(this);
                }
                break;
            case "100":
                UserSession userSession = new UserSession();
                command = new SocketCommand(this, new UpdatePushNotificationParams(
                        userSession.getUserKey(), userSession.getUserId(),
                        userSession.getClientId(), 1)
                );
                break;
            case "300":
                String terminalId = intent.getStringExtra("terminalid");
                UserSession session = new UserSession();
                command = new SocketCommand(this, new MessageReceivedParams(
                        session.getUserKey(), session.getUserId(),
                        terminalId, 14)
                );
                break;
        }
        if (command != null) {
            retryCount = 0;
            // Any result other than 100 ends the loop. Five 100s in a row: retryCount goes 1 to 5
            // with a 3 s sleep after each of the first four, then the loop breaks, so there are at
            // most five executions and 12 s of sleep.
            while (command.execute() == 100) {
                retryCount++;
                if (retryCount == 5) break;
                SystemClock.sleep(3000);
            }
        }
    }
}
