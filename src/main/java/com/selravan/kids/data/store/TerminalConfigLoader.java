/*
 * Saves a watch's config as Gson JSON in the "terminal_config" preferences file under its terminal
 * id, and reads it back so its feature flags survive a restart. load never returns null.
 */
package com.selravan.kids.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.TerminalConfigResult;

/** The stored config of one watch, keyed by its terminal id; an empty config until one is saved. */
public class TerminalConfigLoader {

    private final SharedPreferences prefs;
    private final String terminalid;

    public TerminalConfigLoader(String terminalid) {
        this.terminalid = terminalid;
        prefs = MyApplication.getInstance().getSharedPreferences("terminal_config", Context.MODE_PRIVATE);
    }

    public TerminalConfigResult.Data load() {
        // An id that was never saved gives null from getString, and Gson then returns null.
        TerminalConfigResult.Data data = new Gson().fromJson(prefs.getString(terminalid, null), TerminalConfigResult.Data.class);
        // An empty Data spares callers a null check; its flags keep their default values.
        return data == null ? new TerminalConfigResult.Data() : data;
    }

    public void save(TerminalConfigResult.Data data) {
        prefs.edit().putString(terminalid, new Gson().toJson(data)).apply();
    }
}
