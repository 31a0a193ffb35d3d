package net.torritra.wisdomtree.net.config;

/**
 * Mutable static settings; until assigned, envType and versionCode are 0 and baseUrl and versionName
 * are null. The app sets the version pair at start.
 */
public class NetConfig {
    public static int envType;
    public static String baseUrl;
    public static int versionCode;
    public static String versionName;
}
