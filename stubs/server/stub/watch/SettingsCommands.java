// Stand-in of the watch platform (see WatchServer): the account-settings commands -- getuserinfo and
// updateuserinfo, keeping one profile per user; an uploaded avatar (Base64 in "file") is kept and
// handed back as a data: address in "icon".
package stub.watch;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class SettingsCommands {

    static void register(final WatchServer s) {
        final Model m = s.model;
        /** userid -> profile */
        final Map<String, JsonObject> profiles = new HashMap<String, JsonObject>();
        s.on("getuserinfo", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                Model.User u = m.auth(req);
                if (u == null) return WatchServer.fail(1, "用户不存在");
                JsonObject p = profiles.get(u.userid);
                return WatchServer.ok(p == null ? new JsonObject() : p.deepCopy());
            }
        });
        s.on("updateuserinfo", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                Model.User u = m.auth(req);
                if (u == null) return WatchServer.fail(1, "用户不存在");
                JsonObject p = profiles.get(u.userid);
                if (p == null) profiles.put(u.userid, p = new JsonObject());
                for (String k : new String[]{"name", "address", "area", "description", "sex", "age"})
                    if (req.has(k)) p.add(k, req.get(k));
                String file = Model.str(req, "file");
                if (file != null) p.addProperty("icon", "data:image/" + Model.str(req, "fileextraname") + ";base64," + file);
                return WatchServer.ok();
            }
        });
    }
}
