// Stand-in of the watch platform server (an outside service that can't be had): TCP on 127.0.0.1,
// one JSON request per line and per connection, one JSON reply line, answered from the in-memory Model.
// Each area registers its commands with on(cmd, handler) from its <Area>Commands.register(this).
package stub.watch;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WatchServer {

    public interface Handler {
        JsonObject handle(JsonObject request);
    }

    public final Model model = new Model();
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private ServerSocket serverSocket;

    public WatchServer() {
        PlatformCommands.register(this);
        SettingsCommands.register(this);
        MapCommands.register(this);
        TerminalCommands.register(this);
        MainCommands.register(this);
    }

    public void on(String cmd, Handler h) {
        handlers.put(cmd, h);
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        return o;
    }

    public static JsonObject ok(Object result) {
        JsonObject o = ok();
        o.add("result", result instanceof JsonElement ? (JsonElement) result : new Gson().toJsonTree(result));
        return o;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    public JsonObject last(String cmd) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--)
                if (cmd.equals(Model.str(received.get(i), "cmd"))) return received.get(i);
        }
        return null;
    }

    public WatchServer start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket s = serverSocket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "watch-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** Points the app at this server: writes "127.0.0.1:<port>" to filesDir/server_config. */
    public void writeConfig(File filesDir) throws IOException {
        filesDir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(filesDir, "server_config"));
        out.write(("127.0.0.1:" + port()).getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    private void serve(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            JsonObject reply;
            if (line == null) return;
            JsonObject req = JsonParser.parseString(line).getAsJsonObject();
            received.add(req);
            Handler h = handlers.get(String.valueOf(Model.str(req, "cmd")));
            if (h == null) {
                reply = fail(-1, "未知命令");
            } else {
                synchronized (model) {
                    reply = h.handle(req);
                }
            }
            OutputStream out = s.getOutputStream();
            out.write((reply.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
