package com.selnedor.lib.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads URLs in the background and reports progress as percentage strings.
 */
public class DownloadTask extends AsyncTask<URL, String, String> {
    String logTag;
    String jobId;
    File folder;

    /**
     * Files go into the app's files folder, where AppExchangeService also saves its downloads.
     */
    public DownloadTask(Context context) {
        folder = context.getFilesDir();
    }

    /**
     * URLs are fetched one after another. An exception that escapes downloadFile stops the
     * remaining ones.
     */
    protected String downloadAll(URL... urls) {
        try {
            // download each url in turn
            int i = 0;
            while (i < urls.length) {
                downloadFile(urls[i++]);
            }
            // The result is "0" on both paths, so it does not tell success from failure.
            return 0L + "";
        } catch (Exception e) {
            Log.d(logTag, e.toString());
        }
        return "0";
    }

    /**
     * Always returns 1. Every URL is written to the same file (abc.dat in the files folder), so
     * each download replaces the previous file.
     */
    private int downloadFile(URL url) {
        try {
            Log.d(logTag, "start downloading: " + url.getPath());
            URLConnection connection = url.openConnection();
            connection.connect();
            int contentLength = connection.getContentLength();
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(new File(folder, "abc.dat"))) {
                byte[] buffer = new byte[1024];
                long total = 0L;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    total += count;
                    // Progress is the percentage of the reported content length read so far. For
                    // example, 512 of 2048 bytes gives "25". Without a length there is none.
                    if (contentLength > 0)
                        publishProgress("" + (int) (100L * total / contentLength));
                    output.write(buffer, 0, count);
                }
                output.flush();
            }
            return 1;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d(logTag, e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(logTag, e.toString());
        }
        return 1;
    }

    @Override
    protected String doInBackground(URL... args) {
        return downloadAll(args);
    }

    @Override
    protected void onPostExecute(String result) {
        logCompletion(result);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        reportProgress(progress);
    }

    /**
     * progress[0] is the percentage string produced in downloadFile.
     */
    protected void reportProgress(String... progress) {
        //  this is where you would animate progress bar
        Log.d("ANDRO_ASYNC", progress[0]);
    }

    protected void logCompletion(String result) {
        Log.d(logTag, "onPostExecute DownloadProcess completed id:" + jobId);
    }


    /**
     * StoragePaths also uses SEPARATOR to build its paths.
     */
    public static String SEPARATOR = "/";
    public static String exchangeAdsName = "exchangeAds";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(logTag, "onPreExecute id:" + jobId);
    }
}
