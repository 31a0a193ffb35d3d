/*
 * Keeps one process-wide Gson behind a singleton; toJson and fromJson pass straight to it, so
 * every caller serializes with the same default Gson settings.
 */
package base.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** One shared Gson for the watch-platform requests and replies. */
public class JsonUtil {

    private static final JsonUtil instance = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return instance;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
