/*
 * Builds ConnectParams from the stored session's key, user id and client id, sends them through
 * SocketCommand and returns its 200/100 code unchanged.
 */
package com.selravan.kids.component.command;

import android.content.Context;

import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.network.socket.request.ConnectParams;

/** Tells the platform this user's app is reachable again (after a pass-through push). */
public class ConnectCommand implements Command {

    private final Context context;

    public ConnectCommand(Context context) {
        // the application context: CmdIntentService's connect loop outlives the service
        this.context = context.getApplicationContext();
    }

    @Override
    public int execute() {
        // The session is read on every execute, so a repeated run sends the current values.
        UserSession session = new UserSession();
        return new SocketCommand(context, new ConnectParams(session.getUserKey(), session.getUserId(),
                session.getClientId())).execute();
    }
}
