// Stand-in of the watch platform (see WatchServer): the terminal-settings commands -- the SIM query
// settings, voice reminders, the watch's info, owner change and member removal, and the silence,
// alarm, volume and location-mode settings, each kept in the terminal's model.
package stub.watch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class TerminalCommands {

    /** A command of an authenticated user on one of the watches bound to them. */
    abstract static class OnTerminal implements WatchServer.Handler {
        private final Model m;

        OnTerminal(Model m) {
            this.m = m;
        }

        public JsonObject handle(JsonObject req) {
            Model.User u = m.auth(req);
            JsonObject t = m.terminal(Model.str(req, "terminalid"));
            if (u == null || t == null || !users(t).contains(new JsonPrimitive(u.userid)))
                return WatchServer.fail(1, "用户或手表不存在");
            return handle(req, u, t);
        }

        abstract JsonObject handle(JsonObject req, Model.User u, JsonObject t);

        /** The member named by phone in "username", or null when they are not bound to t. */
        Model.User member(JsonObject req, JsonObject t) {
            Model.User member = m.userByPhone(Model.str(req, "username"));
            return member != null && users(t).contains(new JsonPrimitive(member.userid)) ? member : null;
        }
    }

    static JsonArray users(JsonObject t) {
        if (!t.has("users")) t.add("users", new JsonArray());
        return t.getAsJsonArray("users");
    }

    static JsonObject obj(JsonObject t, String name) {
        if (!t.has(name)) t.add(name, new JsonObject());
        return t.getAsJsonObject(name);
    }

    /** Copies the named fields of the request into the terminal's object "target". */
    static WatchServer.Handler set(Model m, final String target, final String... fields) {
        return new OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                for (String f : fields) obj(t, target).add(f, req.get(f));
                return WatchServer.ok();
            }
        };
    }

    static void register(final WatchServer s) {
        final Model m = s.model;
        s.on("getsiminfoway", new OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                JsonObject r = obj(t, "siminfoway").deepCopy();
                r.add("phone", obj(t, "info").get("mobile"));
                return WatchServer.ok(r);
            }
        });
        s.on("setsiminfoway", set(m, "siminfoway", "cxye", "number", "cxll", "numberll"));
        s.on("getvoiceschedule", new OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                JsonArray list = new JsonArray();
                if (t.has("schedules")) {
                    for (JsonElement e : t.getAsJsonArray("schedules")) {
                        JsonObject item = new JsonObject();
                        item.add("time", e.getAsJsonObject().get("time"));
                        item.add("length", e.getAsJsonObject().get("length"));
                        list.add(item);
                    }
                }
                return WatchServer.ok(list);
            }
        });
        s.on("addvoiceschedule", new OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                if (!t.has("schedules")) t.add("schedules", new JsonArray());
                JsonObject item = new JsonObject();
                for (String f : new String[]{"time", "length", "voice"}) item.add(f, req.get(f));
                t.getAsJsonArray("schedules").add(item);
                m.sendToWatch(t, req);
                return WatchServer.ok();
            }
        });
        s.on("updateterminalinfo", set(m, "info", "name", "gender", "mobile", "relation"));
        s.on("changeterminalowner", new OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                if (!u.userid.equals(Model.str(t, "owner"))) return WatchServer.fail(2, "只有管理员才能操作");
                Model.User member = member(req, t);
                if (member == null) return WatchServer.fail(3, "该成员不存在");
                t.addProperty("owner", member.userid);
                return WatchServer.ok();
            }
        });
        s.on("kickterminaluser", new OnTerminal(m) {
            JsonObject handle(JsonObject req, Model.User u, JsonObject t) {
                if (!u.userid.equals(Model.str(t, "owner"))) return WatchServer.fail(2, "只有管理员才能操作");
                Model.User member = member(req, t);
                if (member == null || member == u) return WatchServer.fail(3, "该成员不存在");
                users(t).remove(new JsonPrimitive(member.userid));
                return WatchServer.ok();
            }
        });
        s.on("setsilence", set(m, "config", "silence"));
        s.on("setalarm", set(m, "config", "alarmtime"));
        s.on("setvolume", set(m, "config", "volumelevel"));
        s.on("setworkmode", set(m, "config", "workmode"));
    }
}
