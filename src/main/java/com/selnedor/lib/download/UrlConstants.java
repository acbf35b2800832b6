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

    /** The one setting that points every server the code names at another base, e.g. this machine's replacement server. */
    public static final String SERVER_PROPERTY = "lockscreen.server";

    /** "http://host/path" stays as it is, or becomes "{server}/host/path" when the system property is set. */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        return server + "/" + (start < 0 ? url : url.substring(start + 3));
    }
}
