// Stand-in of the watch platform (see WatchServer): the map-area commands -- newest position,
// a day's track, fence list and fence save -- answered from what the watch reported (a run feeds
// positions with report(...)) and the fences kept per terminal.
package stub.watch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapCommands {

    /** querylocation's reply code when the watch has reported nothing yet. */
    static final int NO_LOCATION = 2;

    static void register(final WatchServer s) {
        final Model m = s.model;
        s.on("querylocation", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                JsonObject t = m.terminal(Model.str(req, "terminalid"));
                if (m.auth(req) == null || t == null) return WatchServer.fail(1, "用户或手表不存在");
                List<JsonObject> all = positions(t, null, null);
                if (all.isEmpty()) return WatchServer.fail(NO_LOCATION, "暂无位置");
                return WatchServer.ok(all.get(all.size() - 1));
            }
        });
        s.on("querylocus", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                JsonObject t = m.terminal(Model.str(req, "terminalid"));
                if (m.auth(req) == null || t == null) return WatchServer.fail(1, "用户或手表不存在");
                JsonArray list = new JsonArray();
                for (JsonObject p : positions(t, Model.str(req, "begintime"), Model.str(req, "endtime"))) list.add(p);
                return WatchServer.ok(list);
            }
        });
        s.on("queryfencing", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                JsonObject t = m.terminal(Model.str(req, "terminalid"));
                if (userByKey(m, Model.str(req, "userkey")) == null || t == null) return WatchServer.fail(1, "用户或手表不存在");
                return WatchServer.ok(fencings(t).deepCopy());
            }
        });
        s.on("setfencing", new WatchServer.Handler() {
            public JsonObject handle(JsonObject req) {
                JsonObject t = m.terminal(Model.str(req, "terminalid"));
                if (m.auth(req) == null || t == null) return WatchServer.fail(1, "用户或手表不存在");
                JsonArray fencings = fencings(t);
                String id = Model.str(req, "fencingid");
                JsonObject fence = null;
                for (JsonElement e : fencings)
                    if (id != null && id.equals(Model.str(e.getAsJsonObject(), "fencingid"))) fence = e.getAsJsonObject();
                if (fence == null) {
                    fence = new JsonObject();
                    fence.addProperty("fencingid", String.valueOf(fencings.size() + 1));
                    fence.addProperty("fencingcode", 0);
                    fencings.add(fence);
                }
                for (String k : new String[]{"fencingname", "fencingtype", "lat", "lng", "radius", "lat1", "lng1", "lat2", "lng2"})
                    if (req.has(k)) fence.add(k, req.get(k));
                return WatchServer.ok();
            }
        });
    }

    /** What a watch reports: a position (AMap coordinates) at a time "yyyy-MM-dd HH:mm:ss". */
    public static void report(WatchServer s, String terminalid, double lat, double lng, String datetime) {
        synchronized (s.model) {
            JsonObject t = s.model.terminal(terminalid);
            if (!t.has("locations")) t.add("locations", new JsonArray());
            JsonObject p = new JsonObject();
            p.addProperty("googleLat", lat);
            p.addProperty("googleLng", lng);
            p.addProperty("datetime", datetime);
            t.getAsJsonArray("locations").add(p);
        }
    }

    /** The terminal's reported positions within [begin, end] (null: open), oldest first. */
    private static List<JsonObject> positions(JsonObject t, String begin, String end) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (t.has("locations")) {
            for (JsonElement e : t.getAsJsonArray("locations")) {
                String time = Model.str(e.getAsJsonObject(), "datetime");
                if ((begin == null || time.compareTo(begin) >= 0) && (end == null || time.compareTo(end) <= 0))
                    list.add(e.getAsJsonObject());
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Model.str(a, "datetime").compareTo(Model.str(b, "datetime"));
            }
        });
        return list;
    }

    private static JsonArray fencings(JsonObject t) {
        if (!t.has("fencings")) t.add("fencings", new JsonArray());
        return t.getAsJsonArray("fencings");
    }

    private static Model.User userByKey(Model m, String userkey) {
        for (Model.User u : m.users.values()) if (u.userkey.equals(userkey)) return u;
        return null;
    }
}
