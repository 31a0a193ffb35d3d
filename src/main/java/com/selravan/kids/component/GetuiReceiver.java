/*
 * Turns push broadcasts, keyed by the int "action" extra, into CmdIntentService work. 10001 starts
 * action "200" to connect, and 10002 saves the received client id and starts action "100" to send
 * it with the push settings. Other values are ignored.
 */
package com.selravan.kids.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import base.util.Logger;
import com.selravan.kids.data.store.UserSession;

public class GetuiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        switch (bundle.getInt("action")) {
            case 10001:
                Logger.getInstance().log("收到透传消息");
                Intent connectIntent = new Intent(context, CmdIntentService.class);
                connectIntent.setAction("200");
                context.startService(connectIntent);

                break;

            case 10002:
                String cid = bundle.getString("clientid");
                if (cid != null) {
                    Logger.getInstance().log("获取cid成功");
                    UserSession userSession = new UserSession();
                    // Saved before the service starts because its "100" case reads the client id
                    // back from a new UserSession.
                    userSession.setClientId(cid);
                    Intent updatePushIntent = new Intent(context, CmdIntentService.class);
                    updatePushIntent.setAction("100");
                    context.startService(updatePushIntent);
                }
                break;

            default:
                break;
        }
    }
}
