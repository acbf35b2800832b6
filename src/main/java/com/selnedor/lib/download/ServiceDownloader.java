/*
 * Copies the text at a URL into a stream the caller supplies, then tells an optional listener
 * which job finished. download checks the job id, URL and stream first. It reads the response as
 * characters in the platform default charset, writes them as UTF-8, and closes both streams
 * whether or not the copy succeeds. Any IOException, including a malformed URL, is logged and
 * rethrown as DownloadException.
 */
package com.selnedor.lib.download;

import com.selnedor.lib.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class ServiceDownloader {
    static public interface DownloadListener {
        public void onDownloaded(String jobId);
    }

    DownloadListener listener;

    /**
     * An inner, non-static class, so each instance is tied to an enclosing ServiceDownloader.
     */
    public class DownloadException extends Exception {
        public DownloadException(String message) {
            super(message);
        }

        public DownloadException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    private static String logTag = "BITLOCKER";
    public static String bitLockerVersionFile = "BitLockerVersion_v2.json";
    public static String bitAdsFile = "BitAds_v2.json";
    public static String bitAppExchangeFile = "BitAppExchange_v2.json";
    public static String bitMainProductFile = "BitMainProduct_v2.json";

    public boolean download(String jobId, String urlString, FileOutputStream targetOutputStream) throws DownloadException {
        try {
            // These validation exceptions are thrown as they are, because the catch below wraps
            // only IOException.
            if (jobId == null || jobId.length() == 0)
                throw new DownloadException("Job invalid");
            if (urlString == null || urlString.length() == 0)
                throw new DownloadException("URL invalid");
            if (targetOutputStream == null)
                throw new DownloadException("File output invalid");

            Logger.log("ServiceDownloader", "Download Start for job " + jobId + urlString);

            URL url = new URL(urlString);
            long startTime = System.currentTimeMillis();

            URLConnection urlConnection = url.openConnection();
            urlConnection.addRequestProperty("Content-Type", "text/xml; charset=utf-8");

            InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
            OutputStreamWriter writer = new OutputStreamWriter(targetOutputStream, "utf-8");

            try {
                char[] buffer = new char[1024];
                // The loop ends when read returns -1 at end of stream.
                for (int count; (count = isr.read(buffer)) > 0; ) {
                    writer.write(buffer, 0, count);
                }
                writer.flush();

                Logger.log(logTag, jobId + " download ready in " + (System.currentTimeMillis() - startTime) + " milisec");
            } finally {
                // Closing the writer also closes the caller's stream, so that stream cannot be
                // written to after download.
                isr.close();
                writer.close();
            }

            // Reached only after a complete copy and close; on failure the listener is not called.
            if (listener != null) listener.onDownloaded(jobId);
            return true;
        } catch (IOException e) {
            Logger.logException(e);
            throw new DownloadException("IOException", e);
        }
    }
}
