/*
 * Keeps one map-type string per user in the "map_type" preferences file, keyed by user id.
 * MapUtils reads it when it sets up a map and writes it when the type changes.
 */
package com.selravan.kids.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravan.kids.component.MyApplication;

/** The map type ("2D", "3D" or "SATELLITE") a user chose; null until one is saved. */
public class MapTypeSetting {

    private final SharedPreferences prefs;
    private final String userId;

    public MapTypeSetting(String userId) {
        // String.valueOf turns a null id into the key "null", so every caller without an id shares
        // that one entry.
        this.userId = String.valueOf(userId);
        prefs = MyApplication.getInstance().getSharedPreferences("map_type", Context.MODE_PRIVATE);
    }

    public String load() {
        return prefs.getString(userId, null);
    }

    public void save(String type) {
        prefs.edit().putString(userId, type).apply();
    }
}
