/*
 * Wraps a single Volley queue, built lazily, whose network layer sends each request's body to the
 * watch server through SocketClient instead of HTTP. Each presenter tags its requests with itself,
 * so onStop cancels only the requests that presenter queued.
 */
package com.selravan.kids.mvp;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.SocketRequest;
import com.socket.client.SocketClient;
import com.socket.client.config.ServerConfigReader;

import java.io.IOException;

/**
 * Sends SocketRequests to the watch platform named in filesDir/server_config. One queue serves
 * all presenters; replies and errors are delivered on the main thread.
 */
public class TerminalPresenter {

    private static RequestQueue queue;

    /**
     * Synchronized, so two threads calling at the same time still build and start only one queue.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            // NoCache sends every request to the server.
            queue = new RequestQueue(new NoCache(), new Network() {
                @Override
                public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                    // The server is read from the config file on every request, so a changed file
                    // takes effect on the next one.
                    String server = new ServerConfigReader(MyApplication.getInstance().getFilesDir() + "/server_config").getServer();
                    try {
                        return new NetworkResponse(SocketClient.send(server, request.getBody()));
                    } catch (IOException e) {
                        // Wrapping the IOException as NoConnectionError lets Volley deliver it to
                        // the request's error listener.
                        throw new NoConnectionError(e);
                    }
                }
            });
            // The queue is started once and is not stopped here.
            queue.start();
        }
        return queue;
    }

    public void loadDataFromServer(SocketRequest request) {
        // This tag is what cancelAll in onStop matches.
        request.setTag(this);
        queue().add(request);
    }

    /** Cancels this presenter's requests still pending. */
    public void onStop() {
        queue().cancelAll(this);
    }
}
