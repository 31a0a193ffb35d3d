/*
 * Process-wide setup that runs once before any screen. It keeps a static instance for code with no
 * Context, fills NetConfig's version fields, starts Fresco and the push SDK, and picks the folder
 * for downloaded updates.
 */
package com.selravan.kids.component;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.igexin.sdk.PushManager;
import com.selravan.kids.config.AppConfig;

import net.torritra.utils.AppUtils;
import net.torritra.wisdomtree.net.config.NetConfig;

import java.io.File;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run later in onCreate, and stores such as GestureLockStore, can call
        // getInstance().
        instance = this;
        NetConfig.versionCode = AppUtils.getVersionCode(this);
        NetConfig.versionName = AppUtils.getVersionName(this);
        // Fresco must be initialized before any SimpleDraweeView is inflated.
        Fresco.initialize(this);
        File dir = getExternalFilesDir("download");
        // getExternalFilesDir returns null when external storage is not available; internal
        // files/download is used then.
        if (dir == null) dir = new File(getFilesDir(), "download");
        // mkdirs does nothing when the folder already exists.
        dir.mkdirs();
        AppConfig.downloadDir = dir.getAbsolutePath();
        PushManager.getInstance().initialize(this);
    }

    public boolean isConnected() {
        return AppUtils.isNetworkConnected(this);
    }

    /** The screens report when they show and hide; nothing in the app reads it yet. */
    public void setActivityVisible(Class<?> clazz, boolean visible) {
    }
}
