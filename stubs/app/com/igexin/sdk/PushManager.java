// Stand-in of the Getui push SDK (a push service that can't be had): it delivers to the app's
// GetuiReceiver what the SDK would -- action 10002 with the client id once initialised, and
// action 10001 for each pass-through message a run pushes.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();
    private final String clientId = UUID.randomUUID().toString().replace("-", "");

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the push client; it reports its client id (action 10002). */
    public void initialize(Context context) {
        Intent intent = receiverIntent(context, 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    /** Delivers a pass-through message (action 10001), as a push from the platform would. */
    public void push(Context context, byte[] payload) {
        Intent intent = receiverIntent(context, 10001);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }

    private static Intent receiverIntent(Context context, int action) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.selravan.kids.component.GetuiReceiver");
        intent.putExtra("action", action);
        return intent;
    }
}
