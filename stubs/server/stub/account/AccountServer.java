// Stand-in of the account HTTP server (an outside service that can't be had): JDK HttpServer on
// 127.0.0.1 doing the work in memory. It issues a 32-character key per device uuid, reads and answers
// the AES envelope of postSecure with that key, issues SMS/voice codes (kept in `codes`, none is sent),
// registers a phone only with the code it issued, logs in with the right password only, resets a
// password with a valid code, and keeps feedback texts in `feedback`. Point the app at it with
// NetConfig.baseUrl = "http://127.0.0.1:" + port().
package stub.account;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountServer {

    public static class User {
        public int id;
        public String phone;
        public String password;
    }

    /** One issued code: phone, type (1 SMS, 2 voice), scene (3 register, 2 reset), code. */
    public static class Code {
        public String phone;
        public int type;
        public int scene;
        public String code;
    }

    public final Map<String, String> keys = new ConcurrentHashMap<String, String>();
    public final Map<String, User> users = new ConcurrentHashMap<String, User>();
    public final List<Code> codes = Collections.synchronizedList(new ArrayList<Code>());
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public AccountServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    reply(ex, 400, "bad request");
                }
            }
        });
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an account, as an earlier registration would have. */
    public synchronized User addUser(String phone, String password) {
        User u = new User();
        u.id = 10001 + users.size();
        u.phone = phone;
        u.password = password;
        users.put(phone, u);
        return u;
    }

    /** The last code issued for a phone, or null. */
    public String lastCode(String phone) {
        synchronized (codes) {
            for (int i = codes.size() - 1; i >= 0; i--)
                if (codes.get(i).phone.equals(phone)) return codes.get(i).code;
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject body = new JsonParser().parse(read(ex.getRequestBody())).getAsJsonObject();
        String key = null;
        if (body.has("data") && body.has("uuid")) {
            key = keys.get(body.get("uuid").getAsString());
            if (key == null) {
                reply(ex, 403, "unknown uuid");
                return;
            }
            body = new JsonParser().parse(aes(Cipher.DECRYPT_MODE, key, body.get("data").getAsString())).getAsJsonObject();
        }
        JsonObject out = new JsonObject();
        out.addProperty("error", "");
        if (path.endsWith("/service/v2/appkey")) {
            String uuid = str(body, "uuid");
            if (uuid.isEmpty()) {
                out.addProperty("error", "缺少设备标识");
            } else {
                if (!keys.containsKey(uuid)) keys.put(uuid, newKey());
                out.addProperty("key_code", keys.get(uuid));
            }
        } else if (path.endsWith("/service/v2/sms/send_code")) {
            sendCode(body, out);
        } else if (path.endsWith("/service/v2/user/login_v5")) {
            User u = users.get(str(body, "username"));
            if (u == null || !u.password.equals(str(body, "password"))) {
                fail(out, 1, "手机号或密码错误");
            } else {
                userInfo(out, u);
            }
        } else if (path.endsWith("/service/v2/user/open_register")) {
            String phone = str(body, "mobile");
            if (users.containsKey(phone)) {
                fail(out, 2, "该手机号已注册");
            } else if (!takeCode(phone, 3, str(body, "code"))) {
                fail(out, 3, "验证码错误");
            } else if (str(body, "password").length() < 6) {
                fail(out, 4, "密码不能少于6位");
            } else {
                userInfo(out, addUser(phone, str(body, "password")));
            }
        } else if (path.endsWith("/service/v2/circle/resetpwd/cResetPwd")) {
            User u = users.get(str(body, "phone"));
            if (u == null) {
                out.addProperty("error", "该手机号未注册");
            } else if (!takeCode(u.phone, 2, str(body, "code"))) {
                out.addProperty("error", "验证码错误");
            } else {
                u.password = str(body, "password");
            }
        } else if (path.endsWith("/service/v2/feedback")) {
            feedback.add(str(body, "content"));
        } else {
            reply(ex, 404, "not found");
            return;
        }
        reply(ex, 200, key == null ? out.toString() : aes(Cipher.ENCRYPT_MODE, key, out.toString()));
    }

    private void sendCode(JsonObject body, JsonObject out) {
        Code c = new Code();
        c.phone = str(body, "phone");
        c.type = body.has("type") ? body.get("type").getAsInt() : 1;
        c.scene = body.has("scene") ? body.get("scene").getAsInt() : 3;
        if (c.phone.length() != 11) {
            out.addProperty("error", "请输入正确的手机号");
        } else if (c.scene == 3 && users.containsKey(c.phone)) {
            out.addProperty("error", "该手机号已注册");
        } else if (c.scene == 2 && !users.containsKey(c.phone)) {
            out.addProperty("error", "该手机号未注册");
        } else {
            c.code = String.valueOf(100000 + random.nextInt(900000));
            codes.add(c);
            out.addProperty("second", 300);
            out.addProperty("expires_in", 300);
        }
    }

    /** True when the last code issued for phone and scene is the one given; it is used up. */
    private boolean takeCode(String phone, int scene, String code) {
        synchronized (codes) {
            for (int i = codes.size() - 1; i >= 0; i--) {
                Code c = codes.get(i);
                if (c.phone.equals(phone) && c.scene == scene) {
                    if (!c.code.equals(code)) return false;
                    codes.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    private static void userInfo(JsonObject out, User u) {
        out.addProperty("error_code", 0);
        out.addProperty("user_id", u.id);
        out.addProperty("username", u.phone);
    }

    private static void fail(JsonObject out, int code, String error) {
        out.addProperty("error_code", code);
        out.addProperty("error", error);
    }

    private String newKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    /** AES/ECB/PKCS5Padding with the UTF-8 key bytes, Base64 text: the scheme of the app's AesUtils. */
    private static String aes(int mode, String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE)
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
