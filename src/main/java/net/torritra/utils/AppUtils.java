/*
 * Collects device and app facts: device number, OS text, a per-install UUID, channel, version,
 * IMEI, model and connectivity. getUuid and getDeviceId share the static deviceNo, which
 * getDeviceNo returns. getUuid always overwrites it, while getDeviceId fills it only while it is
 * still null, so the reported number depends on which ran first. Version lookups go through
 * getPackageInfo, which turns a missing package into null and then into 0 or "".
 */
package net.torritra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device and app facts sent with every request.
 */
public class AppUtils {

    private static String deviceNo;

    /**
     * The id cached by getUuid or getDeviceId, otherwise the build serial.
     */
    public static String getDeviceNo() {
        return deviceNo != null ? deviceNo : Build.SERIAL;
    }

    public static String getMobileSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * A random id made once per install and kept in preferences; the server maps it to the key.
     */
    public static String getUuid(Context context) {
        // The preference file and key are fixed, so the same UUID survives restarts until app data
        // is cleared. apply writes in the background, and the value is returned from memory.
        SharedPreferences p = context.getSharedPreferences("app_utils", Context.MODE_PRIVATE);
        String uuid = p.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            p.edit().putString("uuid", uuid).apply();
        }
        // Assigned on every call, even over an id cached earlier by getDeviceId.
        deviceNo = uuid;
        return uuid;
    }

    /**
     * The manifest meta-data "CHANNEL"; null when absent.
     */
    public static String getChannelId(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data at all.
        return info.metaData == null ? null : String.valueOf(info.metaData.get("CHANNEL"));
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * "" when the phone state cannot be read.
     */
    public static String getImei(Context context) {
        try {
            // getDeviceId can throw when the phone-state permission is missing, and the service
            // can be null on devices without telephony. Catching Throwable turns both cases into
            // "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The IMEI, or ANDROID_ID where the IMEI cannot be read.
     */
    public static String getDeviceId(Context context) {
        String id = getImei(context);
        // Falls back only on an empty IMEI. ANDROID_ID may itself be null; then null is returned
        // and deviceNo is left unchanged.
        if (id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (id != null && deviceNo == null) {
            deviceNo = id;
        }
        return id;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
