/*
 * Downloads the first URL argument in the background to a fixed cache file. Then, on the main
 * thread, it tries a PDF viewer and falls back to opening the URL. The activity comes from the
 * ItemFormatter passed in, so it must be set before execute. url is stored as a field so
 * onPostExecute can fall back to it.
 */
package network;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import formatters.ItemFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF (the privacy notice) into the app's cache and opens it in a PDF viewer. If it
 * can't be downloaded or opened, the web address is opened instead.
 */
public final class PdfDownloadTask extends AsyncTask<String, Void, File> {
    public final ItemFormatter formatter;
    public String url;

    public PdfDownloadTask(ItemFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    protected final File doInBackground(String... urls) {
        // Only the first argument is used; an empty array throws here, outside the try.
        url = urls[0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // A status other than 200 returns null, which sends onPostExecute to the URL
                // fallback.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                // The name is fixed, so each download overwrites the previous file.
                File file = new File(formatter.activity.getCacheDir(), "privacy-notice.pdf");
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                return file;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("PdfDownload", "Error download " + e.getMessage());
            // Any failure, I/O included, yields null instead of an exception.
            return null;
        }
    }

    @Override
    protected final void onPostExecute(File file) {
        Activity activity = formatter.activity;
        // Skips all UI work once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) return;
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                // No viewer, or the system refuses to hand a file path to another app.
                Log.e("PdfDownload", "Error open file " + e.getMessage());
            }
        }
        try {
            // Reached when the download failed or no viewer could be opened.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("PdfDownload", "Error open url " + e.getMessage());
        }
    }
}
