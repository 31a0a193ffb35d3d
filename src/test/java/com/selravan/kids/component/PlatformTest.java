/*
 * Checks the app's background parts against local servers: a socket request sent through
 * TerminalPresenter, the APK download service, heartbeat retries, push client-id routing through
 * CmdIntentService, and the init service. setUp starts a WatchServer on a free port, writes its
 * settings into the files directory and logs a user in; tearDown stops it. Services are built with
 * Robolectric and their onHandleIntent is called directly on the test thread, so that work ends
 * before the asserts run. Network callbacks are waited for with await.
 */
package com.selravan.kids.component;

import static com.selravan.kids.Await.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.selravan.kids.config.AppConfig;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetNewAppParams;
import com.selravan.kids.network.socket.response.GetNewAppResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import stub.watch.Model;
import stub.watch.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private WatchServer server;
    private MyApplication app;
    private Model.User user;

    @Before
    public void setUp() throws IOException {
        app = MyApplication.getInstance();
        server = new WatchServer().start(0);
        server.writeConfig(app.getFilesDir());
        user = server.model.addUser(null, "13800000000");
        new UserSession().login(user.userid, user.userkey, user.phone);
    }

    @After
    public void tearDown() throws IOException {
        server.stop();
    }


    @Test
    public void socketRequestSucceedsAndFailsWithServerDown() throws Exception {
        // The server's app record carries this URL, and the getnewapp reply is expected to return
        // it unchanged.
        server.model.app.addProperty("url", "http://127.0.0.1/kids.apk");
        // Slot 0 holds a success result and slot 1 an error; the array lets the anonymous listener
        // write values the test reads.
        final Object[] got = new Object[2];
        NetworkListener<GetNewAppResult> listener = new NetworkListener<GetNewAppResult>() {
            public void onSuccess(GetNewAppResult r) { got[0] = r; }
            public void onError(VolleyError e) { got[1] = e; }
        };
        new TerminalPresenter().loadDataFromServer(new SocketRequest<GetNewAppResult>(new GetNewAppParams(1, "2", "DEMO-WATCH"), listener));
        await(() -> got[0] != null);
        assertEquals("http://127.0.0.1/kids.apk", ((GetNewAppResult) got[0]).result.url);
        assertEquals("getnewapp", server.last("getnewapp").get("cmd").getAsString());

        // With the server stopped, the same request must end in onError; got[0] is cleared first
        // so the final assertNull proves no success arrived.
        server.stop();
        got[0] = null;
        new TerminalPresenter().loadDataFromServer(new SocketRequest<GetNewAppResult>(new GetNewAppParams(1, "2", "DEMO-WATCH"), listener));
        await(() -> got[1] != null);
        assertNull(got[0]);
    }

    @Test
    public void downloadServiceSavesServedFileAndOpensInstaller() throws Exception {
        final byte[] apk = new byte[300000];
        // The cast wraps each index to a byte, for example 256 becomes 0 and 300 becomes 44, so
        // the pattern repeats every 256 bytes and a shifted or missing chunk changes the compared
        // array.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        // Port 0 takes a free port; the handler sends the exact length, then the whole body, and
        // closes the exchange.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/kids.apk", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.sendResponseHeaders(200, apk.length);
                ex.getResponseBody().write(apk);
                ex.close();
            }
        });
        http.start();
        try {
            Intent intent = new Intent(app, DownloadAppIntentService.class)
                    .putExtra("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/kids.apk");
            // Calling onHandleIntent directly makes the download finish before the asserts; the
            // finally block stops the HTTP server even if the download throws.
            Robolectric.buildService(DownloadAppIntentService.class, intent).create().get().onHandleIntent(intent);
        } finally {
            http.stop(0);
        }
        // The file is expected in AppConfig.downloadDir under the name from the URL path, followed
        // by an ACTION_VIEW intent pointing at that same path.
        File saved = new File(AppConfig.downloadDir, "kids.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(saved.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void heartbeatRetriesUntilBeatSucceedsAndRecordsIt() throws Exception {
        final int[] beats = {0};
        // The handler fails beats 1 and 2 (both below 3) and succeeds on beat 3, so exactly three
        // beats are expected.
        server.on("heartbeat", req -> ++beats[0] < 3 ? WatchServer.fail(1, "busy") : WatchServer.ok());
        // The static is reset so the await sees only a beat recorded by this run.
        HeartService.lastBeatTime = 0;
        HeartService service = Robolectric.buildService(HeartService.class, new Intent(app, HeartService.class).setAction("start"))
                .create().startCommand(0, 1).get();
        try {
            await(() -> HeartService.lastBeatTime != 0);
        } finally {
            // onDestroy runs in finally so the service stops its retries even if the await times
            // out.
            service.onDestroy();
        }
        assertEquals(3, beats[0]);
        assertEquals(user.userkey, server.last("heartbeat").get("userkey").getAsString());
    }

    @Test
    public void pushClientIdAndPassThroughReachPlatformThroughCmdService() throws Exception {
        // MyApplication.onCreate started the push stand-in; its client id (10002) arrives now
        shadowOf(Looper.getMainLooper()).idle();
        // Client id arrival starts CmdIntentService with action 100; running it stores the id both
        // in UserSession and on the server's user record.
        runNextCmdService("100");
        assertNotNull(user.clientid);
        assertEquals(new UserSession().getClientId(), user.clientid);

        // A pass-through message starts action 200, which sends connect with the user's id and the
        // stored client id.
        PushManager.getInstance().push(app, "{}".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        runNextCmdService("200");
        JsonObject connect = server.last("connect");
        assertEquals(user.userid, connect.get("userid").getAsString());
        assertEquals(user.clientid, connect.get("clientid").getAsString());
    }

    private void runNextCmdService(String action) {
        // Takes the next started service, checks its class and action, and runs its work directly
        // on the test thread.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CmdIntentService.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        Robolectric.buildService(CmdIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void initServiceStartsHeartbeatAndSendsItsResult() {
        // Idling and then clearing drops services started during app creation, so the next started
        // service comes from this run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        final int[] code = {-1};
        // A null handler makes send() call onReceiveResult directly on the sending thread, so code
        // is set before onHandleIntent returns; 0 is expected.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
            }
        };
        Intent intent = new Intent(app, InitContextIntentService.class).putExtra("RECEIVER", receiver);
        Robolectric.buildService(InitContextIntentService.class, intent).create().get().onHandleIntent(intent);
        assertEquals(0, code[0]);
        Intent heart = shadowOf(app).getNextStartedService();
        assertEquals(HeartService.class.getName(), heart.getComponent().getClassName());
        assertEquals("start", heart.getAction());
    }
}
