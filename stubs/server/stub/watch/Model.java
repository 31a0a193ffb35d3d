// Stand-in of the watch platform's data (the real platform server can't be had): the in-memory
// model that WatchServer's commands read and change. Tests and runs may read and feed it directly.
package stub.watch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Model {

    public static class User {
        public String userid;
        public String userkey;
        public String phone;
        public String clientid;
        public long lastBeat;
    }

    /** userid -> user */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /**
     * terminalid -> terminal: terminalid, userterminalid, owner (userid), users (array of userids),
     * info {QueryUserTerminalInfoResult.Data fields}, config {TerminalConfigResult.Data fields},
     * online (absent = true), plus what the areas add.
     */
    public final Map<String, JsonObject> terminals = new LinkedHashMap<String, JsonObject>();
    /** The app-update entry getnewapp answers with; a run sets "url" in it. */
    public final JsonObject app = new JsonObject();

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    /** Creates a user with a fresh userkey (and a fresh userid when none is given). */
    public synchronized User addUser(String userid, String phone) {
        User u = new User();
        u.userid = userid != null && !userid.isEmpty() ? userid : String.valueOf(100000 + users.size());
        u.userkey = UUID.randomUUID().toString().replace("-", "");
        u.phone = phone;
        users.put(u.userid, u);
        return u;
    }

    /** The user a request names by userid, when its userkey matches; else null. */
    public synchronized User auth(JsonObject req) {
        User u = users.get(str(req, "userid"));
        return u != null && u.userkey.equals(str(req, "userkey")) ? u : null;
    }

    public synchronized JsonObject terminal(String terminalid) {
        return terminalid == null ? null : terminals.get(terminalid);
    }

    /** A command sent on to the watch is kept in the terminal's "sent" list. */
    public synchronized void sendToWatch(JsonObject terminal, JsonObject req) {
        if (!terminal.has("sent")) terminal.add("sent", new JsonArray());
        terminal.getAsJsonArray("sent").add(req);
    }

    public static boolean online(JsonObject terminal) {
        return !terminal.has("online") || terminal.get("online").getAsBoolean();
    }

    public static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
