/*
 * Wraps the "user_session" preferences file, which every instance shares, so a value written
 * through one instance is read through all. login stores the id, key and phone together and clear
 * removes only those three. Client id, start flag, screen size, locations and notification type
 * are each written alone and outlive a logout.
 */
package com.selravan.kids.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravan.kids.component.MyApplication;

/**
 * The signed-in user's session, kept in SharedPreferences so that every screen and service reads
 * the same values. The user key is null until a login stores one.
 */
public class UserSession {

    private final SharedPreferences prefs;

    public UserSession() {
        prefs = MyApplication.getInstance().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public String getUserKey() {
        return prefs.getString("user_key", null);
    }

    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public String getPhoneNumber() {
        return prefs.getString("phone", null);
    }

    public void login(String userId, String userKey, String phone) {
        // The three values go in one edit, so a reader never sees a new id paired with an old key.
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putString("user_id", userId).putString("user_key", userKey).putString("phone", phone).apply();
    }

    public void clear() {
        // Client id, last and phone locations, notification type, start flag and screen size stay
        // in place.
        prefs.edit().remove("user_id").remove("user_key").remove("phone").apply();
    }

    public String getClientId() {
        return prefs.getString("client_id", null);
    }

    public void setClientId(String clientId) {
        prefs.edit().putString("client_id", clientId).apply();
    }

    public void setStartFlag(int flag) {
        prefs.edit().putInt("start_flag", flag).apply();
    }

    public void setScreenWidth(int width) {
        prefs.edit().putInt("screen_width", width).apply();
    }

    public void setScreenHeight(int height) {
        prefs.edit().putInt("screen_height", height).apply();
    }

    public String getLastLocation() {
        return prefs.getString("last_location", null);
    }

    public void setLastLocation(String location) {
        prefs.edit().putString("last_location", location).apply();
    }

    public String getPhoneLocation() {
        return prefs.getString("phone_location", null);
    }

    public void setPhoneLocation(String location) {
        prefs.edit().putString("phone_location", location).apply();
    }

    public String getNotificationType() {
        // "1" is returned until a type has been set.
        return prefs.getString("notification_type", "1");
    }

    public void setNotificationType(String type) {
        prefs.edit().putString("notification_type", type).apply();
    }
}
