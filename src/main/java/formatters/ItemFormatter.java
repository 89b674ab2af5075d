package formatters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads cover pictures into an ImageView on a small pool of worker threads. The cover URL comes
 * from the library's template (the "[ISBN]" in it is replaced by the record's standard number).
 * The progress bar is hidden once the load ends, with or without a picture.
 */
public final class ItemFormatter {
    private static ExecutorService workers;
    private static final LruCache<String, Bitmap> covers = new LruCache<>(40);

    public Context context;
    public Activity activity;

    public ItemFormatter() {
    }

    public ItemFormatter(Context context, int threads) {
        this.context = context;
        synchronized (ItemFormatter.class) {
            if (workers == null) {
                workers = Executors.newFixedThreadPool(threads);
            }
        }
    }

    /**
     * id is the record number and coverId its ISBN/ISSN; template is the cover URL template
     * ("[ISBN]" and "[BIBNO]" are filled in). Without a template or a standard number there is no
     * cover to load.
     */
    public static void loadCover(long id, String coverId, String template, final ImageView view, final ProgressBar progress) {
        if (template == null || template.trim().isEmpty() || template.equalsIgnoreCase("null")
                || coverId == null || coverId.trim().isEmpty() || coverId.equalsIgnoreCase("null")) {
            view.setTag(null);
            view.setImageBitmap(null);
            progress.setVisibility(View.GONE);
            return;
        }
        final String url = template.replace("[ISBN]", coverId.trim()).replace("[BIBNO]", String.valueOf(id));
        // A recycled row may ask for another cover before this one arrives; only the last
        // requested URL is shown.
        view.setTag(url);
        Bitmap cached = covers.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            progress.setVisibility(View.GONE);
            return;
        }
        synchronized (ItemFormatter.class) {
            if (workers == null) {
                workers = Executors.newFixedThreadPool(5);
            }
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag())) return;
                        if (bitmap != null) {
                            covers.put(url, bitmap);
                            view.setImageBitmap(bitmap);
                        }
                        progress.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != 200) return null;
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("LoadCover", "Error load image " + e.getMessage());
            return null;
        }
    }
}
