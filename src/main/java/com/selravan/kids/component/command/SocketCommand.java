/*
 * Reads the server address from server_config on every execute and sends params with SocketClient.
 * The reply's content is not checked: any send without an IOException returns 200, and an
 * IOException returns 100.
 */
package com.selravan.kids.component.command;

import android.content.Context;

import com.selravan.kids.network.socket.request.BasicParams;
import com.socket.client.SocketClient;
import com.socket.client.config.ServerConfigReader;

import java.io.IOException;

/** Sends one BasicParams to the server named in filesDir/server_config. */
public class SocketCommand implements Command {

    private final Context context;
    private final BasicParams params;

    public SocketCommand(Context context, BasicParams params) {
        // Keeps the application context, so a command that is queued or retried never holds an
        // Activity.
        this.context = context.getApplicationContext();
        this.params = params;
    }

    @Override
    public int execute() {
        try {
            SocketClient.send(new ServerConfigReader(context.getFilesDir() + "/server_config").getServer(), params);
            return 200;
        } catch (IOException e) {
            return 100;
        }
    }
}
