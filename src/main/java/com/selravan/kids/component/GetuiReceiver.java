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
                Intent intent1 = new Intent(context, CmdIntentService.class);
                intent1.setAction("200");
                context.startService(intent1);

                break;

            case 10002:
                String cid = bundle.getString("clientid");
                if (cid != null) {
                    Logger.getInstance().log("获取cid成功");
                    UserSession userSession = new UserSession();
                    userSession.setClientId(cid);
                    Intent intent0 = new Intent(context, CmdIntentService.class);
                    intent0.setAction("100");
                    context.startService(intent0);
                }
                break;

            default:
                break;
        }
    }
}
