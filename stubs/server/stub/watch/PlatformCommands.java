// Stand-in of the watch platform (see WatchServer): the platform-area commands -- login by access
// token, app update, commands sent on to a watch, monitor call, push registration, heartbeat, connect.
package stub.watch;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

class PlatformCommands {

    /** setmonitor's reply code when the watch is switched off. */
    static final int WATCH_OFF = 3;

    static void register(final WatchServer s) {
        final Model m = s.model;
        s.on("loginaccesstoken", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                String phone = Model.str(req, "phone");
                Model.User u = m.userByPhone(phone);
                if (u == null) u = m.addUser(Model.str(req, "userid"), phone);
                JsonObject r = new JsonObject();
                r.addProperty("userid", u.userid);
                r.addProperty("userkey", u.userkey);
                return WatchServer.ok(r);
            }
        });
        s.on("getnewapp", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                return WatchServer.ok(m.app.deepCopy());
            }
        });
        WatchServer.Handler toWatch = new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                JsonObject t = m.terminal(Model.str(req, "terminalid"));
                if (m.auth(req) == null || t == null) return WatchServer.fail(1, "用户或手表不存在");
                m.sendToWatch(t, req);
                return WatchServer.ok();
            }
        };
        s.on("shutdown", toWatch);
        s.on("resetwatch", toWatch);
        s.on("search", toWatch);
        s.on("reset", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                JsonObject t = m.terminal(Model.str(req, "terminalid"));
                if (m.auth(req) == null || t == null) return WatchServer.fail(1, "用户或手表不存在");
                // clears what the watch reported (locations, tracks, ...), keeping the binding and settings
                for (Iterator<Map.Entry<String, com.google.gson.JsonElement>> it = t.entrySet().iterator(); it.hasNext(); ) {
                    String k = it.next().getKey();
                    if (!k.matches("terminalid|userterminalid|owner|users|info|config|online")) it.remove();
                }
                m.sendToWatch(t, req);
                return WatchServer.ok();
            }
        });
        s.on("setmonitor", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                JsonObject t = m.terminal(Model.str(req, "terminalid"));
                if (m.auth(req) == null || t == null) return WatchServer.fail(1, "用户或手表不存在");
                if (!Model.online(t)) return WatchServer.fail(WATCH_OFF, "手表已关机");
                m.sendToWatch(t, req);
                String mobile = Model.str(TerminalCommands.obj(t, "info"), "mobile");
                if (mobile == null || mobile.isEmpty()) return WatchServer.fail(2, "手表未设置号码");
                return WatchServer.ok(mobile);
            }
        });
        s.on("updatepushnotification", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                Model.User u = m.auth(req);
                if (u == null) return WatchServer.fail(1, "用户不存在");
                u.clientid = Model.str(req, "clientid");
                return WatchServer.ok();
            }
        });
        s.on("messagereceived", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                JsonObject t = m.terminal(Model.str(req, "terminalid"));
                if (m.auth(req) == null || t == null) return WatchServer.fail(1, "用户或手表不存在");
                t.add("messagereceived", req);
                return WatchServer.ok();
            }
        });
        s.on("heartbeat", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                Model.User u = m.auth(req);
                if (u == null) return WatchServer.fail(1, "用户不存在");
                u.lastBeat = System.currentTimeMillis();
                return WatchServer.ok();
            }
        });
        s.on("connect", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                Model.User u = m.auth(req);
                if (u == null) return WatchServer.fail(1, "用户不存在");
                if (Model.str(req, "clientid") != null) u.clientid = Model.str(req, "clientid");
                u.lastBeat = System.currentTimeMillis();
                return WatchServer.ok();
            }
        });
    }
}
