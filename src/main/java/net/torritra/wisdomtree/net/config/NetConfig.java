package net.torritra.wisdomtree.net.config;

/**
 * Mutable static settings; until assigned, envType is 0 and baseUrl is null.
 */
public class NetConfig {
    public static int envType;
    public static String baseUrl;
}
