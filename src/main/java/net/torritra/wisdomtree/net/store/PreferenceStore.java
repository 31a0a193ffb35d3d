/*
 * Reads and writes config strings in one private SharedPreferences file and removes entries from a
 * separate data-cache file. Values can be AES-encrypted under a secret key, which is itself stored
 * as the config string secret_key. Once the key is non-empty it is cached in a static field, and
 * putConfigString drops that cache when secret_key is rewritten. The encrypted writers catch
 * failures and skip the write rather than throwing.
 */
package net.torritra.wisdomtree.net.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.torritra.utils.AesUtils;

/**
 * Config values and the data cache live in separate preference files.
 */
public class PreferenceStore {
    private static final String TAG = PreferenceStore.class.getSimpleName();
    private static String versionPrefName = "wisdomtree_ver";// 版本号
    private static String configPrefName = "wisdomtree_cfg_v3";// 配置项
    private static String dataCachePrefName = "wisdomtree_data_cache_v3";// 数据缓存

    private static String secretKeyCache = null;

    private static Gson gson = new Gson();

    /*
     * 获取秘钥内容
     * */
    public static String getSecretKey(Context context) {
        // Only a non-empty key is cached, so until one is stored every call reads preferences
        // again. Storing secret_key with putConfigString clears the cache.
        if (TextUtils.isEmpty(secretKeyCache))
            secretKeyCache = getConfigString(context, "secret_key");

        return secretKeyCache;
    }

    /**
     * 序列化为json后加密，失败时返回空字符串
     */
    private static String encryptToJson(Context context, Object data) {
        // Serialization runs outside the try, so a Gson failure propagates to the caller, where
        // putEncryptedObject catches it.
        String json = gson.toJson(data);
        String result = "";
        String key = getSecretKey(context);
        try {
            // On any encryption failure result stays "", which callers treat as nothing to store.
            result = AesUtils.encrypt(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    public static String getConfigString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(configPrefName, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, never null.
        return pref.getString(key, "");
    }

    /**
     * 将data写入key对应的配置项，在写入前进行gson处理并加密
     */
    public static <T extends Object> void putEncryptedObject(Context context, String key, T data) {
        SharedPreferences pref = context.getSharedPreferences(configPrefName, Context.MODE_PRIVATE);
        try {
            // If encryption fails, encryptToJson returns "" and the previous value under key stays.
            String value = encryptToJson(context, data);
            if (!TextUtils.isEmpty(value))
                pref.edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putConfigString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(configPrefName, Context.MODE_PRIVATE);
        pref.edit().putString(key, value).apply();
        // Cleared after writing so the next getSecretKey reloads. apply() updates the in-memory
        // preferences at once, so that read already sees the new key.
        if ("secret_key".equals(key)) secretKeyCache = null;
    }

    public static void removeCacheData(Context context, String key) {
        // Uses the data-cache file, not the config file that every other method here touches.
        SharedPreferences pref = context.getSharedPreferences(dataCachePrefName, Context.MODE_PRIVATE);
        pref.edit().remove(key).apply();
    }

    /**
     * 将字段以secret的内容作为秘钥写入项中
     * 这种不需要gson处理直接就加密写入
     */
    public static void putEncryptedConfigString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(configPrefName, Context.MODE_PRIVATE);
        try {
            String secretKey = getSecretKey(context);
            // Without a key nothing is written, and any earlier value under key remains.
            if (TextUtils.isEmpty(secretKey))
                return;
            String encryptedValue = AesUtils.encrypt(secretKey, value);
            pref.edit().putString(key, encryptedValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
