/*
 * Sends HeartbeatParams straight to the given server, not the one in server_config. It returns 200
 * only when the reply's code is 0; a non-zero code or an IOException gives 100.
 */
package com.selravan.kids.component.command;

import com.selravan.kids.network.socket.request.HeartbeatParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.socket.client.SocketClient;

import java.io.IOException;

/** One heartbeat of this user to the platform at server ("host:port"). */
public class HeartbeatClient implements Command {

    private final String server;
    private final String uid;
    private final String sign;

    public HeartbeatClient(String server, String uid, String sign) {
        this.server = server;
        this.uid = uid;
        this.sign = sign;
    }

    @Override
    public int execute() {
        try {
            // Note the order: HeartbeatParams takes sign first, then uid.
            BasicResult result = SocketClient.send(server, new HeartbeatParams(sign, uid));
            return result.code == 0 ? 200 : 100;
        } catch (IOException e) {
            return 100;
        }
    }
}
