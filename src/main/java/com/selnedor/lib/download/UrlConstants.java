package com.selnedor.lib.download;

/**
 * fullUrl stays null until StoragePaths is loaded, because only its static block assigns it.
 */
public class UrlConstants {
    //Http protocol
    public static String protocol = "http://";
    public static String domain = "example";
    public static String comSuffix = ".com";
    public static String netSuffix = ".net";
    public static String vnSuffix = ".vn";
    public static String orgSuffix = ".org";
    public static String ukSuffix = ".uk";

    //image album url
    public static String fullUrl;
}
