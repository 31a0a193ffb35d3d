/*
 * Saves one watch's per-user info as Gson JSON in the "user_terminal_info" preferences file under
 * the user-terminal id, and reads it back. load never returns null.
 */
package com.selravan.kids.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

/** The stored info of one watch as this user sees it, keyed by the user-terminal id. */
public class UserTerminalInfoLoader {

    private final SharedPreferences prefs;
    private final String userterminalid;

    public UserTerminalInfoLoader(String userterminalid) {
        this.userterminalid = userterminalid;
        prefs = MyApplication.getInstance().getSharedPreferences("user_terminal_info", Context.MODE_PRIVATE);
    }

    public QueryUserTerminalInfoResult.Data load() {
        // A key that was never saved gives null from getString, and so null from Gson.
        QueryUserTerminalInfoResult.Data data = new Gson().fromJson(prefs.getString(userterminalid, null), QueryUserTerminalInfoResult.Data.class);
        // An empty Data stands for "nothing stored", so callers get default field values instead
        // of null.
        return data == null ? new QueryUserTerminalInfoResult.Data() : data;
    }

    public void save(QueryUserTerminalInfoResult.Data data) {
        // Each save replaces the whole stored object for this id.
        prefs.edit().putString(userterminalid, new Gson().toJson(data)).apply();
    }
}
