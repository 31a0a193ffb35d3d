// Stand-in of the watch platform (see WatchServer): the main-screen and add-watch commands -- the
// user's watch list, a watch's info and config, its steps, its SIM numbers, the Q&A and product
// page addresses, and addterminal binding a watch the platform knows (by imei or cid) to the user
// (the first binding gives it the platform's fixed home and school fences).
package stub.watch;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class MainCommands {

    /** The info and config of a watch as one user sees it. */
    private static JsonObject copy(JsonObject t, String name, Model.User u) {
        JsonObject o = TerminalCommands.obj(t, name).deepCopy();
        o.add("terminalid", t.get("terminalid"));
        if (name.equals("info")) {
            o.add("userterminalid", t.get("userterminalid"));
            o.addProperty("isowner", u.userid.equals(Model.str(t, "owner")) ? 1 : 0);
        }
        return o;
    }

    /** The watch whose imei or cid is given; null when the platform knows none. */
    private static JsonObject find(Model m, String imei, String cid) {
        for (JsonObject t : m.terminals.values()) {
            if (imei != null && imei.equals(Model.str(TerminalCommands.obj(t, "info"), "imei"))) return t;
            if (cid != null && cid.equals(Model.str(t, "cid"))) return t;
        }
        return null;
    }

    static void register(final WatchServer s) {
        final Model m = s.model;
        s.on("getterminallist", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                Model.User u = m.auth(req);
                if (u == null) return WatchServer.fail(1, "用户不存在");
                JsonArray list = new JsonArray();
                for (JsonObject t : m.terminals.values()) {
                    if (!TerminalCommands.users(t).contains(new JsonPrimitive(u.userid))) continue;
                    JsonObject item = new JsonObject();
                    item.add("terminalid", t.get("terminalid"));
                    item.add("userterminalid", t.get("userterminalid"));
                    item.addProperty("isowner", u.userid.equals(Model.str(t, "owner")) ? 1 : 0);
                    list.add(item);
                }
                return WatchServer.ok(list);
            }
        });
        s.on("queryuserterminalinfo", new TerminalCommands.OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                return WatchServer.ok(copy(t, "info", u));
            }
        });
        s.on("getterminalconfig", new TerminalCommands.OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                return WatchServer.ok(copy(t, "config", u));
            }
        });
        s.on("getstepcount", new TerminalCommands.OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                return t.has("steps") ? WatchServer.ok(t.get("steps")) : WatchServer.fail(2, "暂无步数");
            }
        });
        s.on("setterminalmobile", TerminalCommands.set(m, "info", "mobile", "mobile2", "mobiletype", "areacode", "areacode2"));
        s.on("getaskuserterminal", new TerminalCommands.OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                if (!t.has("askurl")) return WatchServer.fail(2, "暂无问答");
                JsonObject o = new JsonObject();
                o.add("url", t.get("askurl"));
                return WatchServer.ok(o);
            }
        });
        s.on("productpaygeturl", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                JsonElement url = m.app.has("products") ? m.app.getAsJsonObject("products").get(Model.str(req, "producttype")) : null;
                if (url == null) return WatchServer.fail(2, "商品不存在");
                JsonObject o = new JsonObject();
                o.add("url", url);
                return WatchServer.ok(o);
            }
        });
        // Short form (no terminalname): checks the code; full form: binds the watch with its details.
        s.on("addterminal", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                Model.User u = m.auth(req);
                if (u == null) return WatchServer.fail(1, "用户不存在");
                JsonObject t = find(m, Model.str(req, "imei"), Model.str(req, "cid"));
                if (t == null) return WatchServer.fail(2, "手表编号无效");
                JsonArray users = TerminalCommands.users(t);
                if (users.contains(new JsonPrimitive(u.userid))) return WatchServer.fail(3, "该手表已添加");
                String name = Model.str(req, "terminalname");
                if (name != null && !name.isEmpty()) {
                    users.add(u.userid);
                    if (Model.str(t, "owner") == null) {
                        t.addProperty("owner", u.userid);
                        // First bound: the platform gives its fixed fences, home and school, for the user to place.
                        if (!t.has("fencings")) t.add("fencings", new Gson().fromJson("[{fencingid:'1',fencingname:'家',fencingcode:2,"
                                + "fencingtype:1,radius:500},{fencingid:'2',fencingname:'学校',fencingcode:1,fencingtype:1,radius:500}]", JsonArray.class));
                    }
                    JsonObject info = TerminalCommands.obj(t, "info");
                    for (String f : new String[]{"mobile", "mobile2", "mobiletype", "areacode", "areacode2", "relation", "gender"})
                        info.add(f, req.get(f));
                    info.addProperty("name", name);
                }
                JsonObject o = new JsonObject();
                o.add("terminalid", t.get("terminalid"));
                o.add("imei", TerminalCommands.obj(t, "info").get("imei"));
                return WatchServer.ok(o);
            }
        });
    }
}
