/*
 * Static app-wide settings, filled in at startup.
 */
package com.selravan.kids.config;

public class AppConfig {
    /** Where DownloadAppIntentService saves the update; MyApplication points it at the app's files. */
    public static String downloadDir;
}
