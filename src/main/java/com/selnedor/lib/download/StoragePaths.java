/*
 * Static path and URL fragments joined with "/" when the class loads. The second static block also
 * writes the assembled album URL into UrlConstants.fullUrl.
 */
package com.selnedor.lib.download;

public class StoragePaths {
    public static String appDataFolder = "AppData";
    public static String appDataPath = "";
    static {
        // For "AppData" this gives "/AppData/".
        appDataPath = DownloadTask.SEPARATOR + appDataFolder + DownloadTask.SEPARATOR;
    }
    //url site hosting
    public static String siteUrl = UrlConstants.protocol + UrlConstants.domain + UrlConstants.comSuffix;
    public static String photoFramePath = DownloadTask.SEPARATOR + appDataFolder + DownloadTask.SEPARATOR + "photoframe" + DownloadTask.SEPARATOR;
    private static String ownerSegment = "ae67" + DownloadTask.SEPARATOR;
    private static String accountSegment = "sampleuser" + DownloadTask.SEPARATOR;
    private static String albumsSegment = "albums" + DownloadTask.SEPARATOR;
    private static String photobucketHost = "photobucket" + UrlConstants.comSuffix + DownloadTask.SEPARATOR;
    private static String imageHostPrefix = UrlConstants.protocol + "i958.";

    static {
        // fullUrl stays null until StoragePaths is first loaded, since this block is the only
        // place that assigns it.
        UrlConstants.fullUrl = imageHostPrefix + photobucketHost + albumsSegment + ownerSegment + accountSegment;
    }
}
