/*
 * Holds the static cover loader and an activity slot. PdfDownloadTask reads that slot for its
 * cache directory and to start viewers.
 */
package formatters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;

/**
 * Loads cover pictures into an ImageView through the app's image loader. The cover URL comes
 * from the library's template (the "[ISBN]" in it is replaced by the record's standard number).
 * The progress bar is hidden once the load ends, with or without a picture.
 */
public final class ItemFormatter {
    /**
     * Public and left unset by both constructors; it must be assigned before PdfDownloadTask uses
     * it.
     */
    public Activity activity;

    public ItemFormatter() {
    }

    /**
     * Both arguments are ignored.
     */
    public ItemFormatter(Context context, int threads) {
    }

    /**
     * id is the record number and coverId its ISBN/ISSN; template is the cover URL template
     * ("[ISBN]" and "[BIBNO]" are filled in). Without a template or a standard number there is no
     * cover to load.
     */
    public static void loadCover(long id, String coverId, String template, final ImageView view, final ProgressBar progress) {
        // The literal text "null" also counts as missing, for either argument.
        if (template == null || template.trim().isEmpty() || template.equalsIgnoreCase("null")
                || coverId == null || coverId.trim().isEmpty() || coverId.equalsIgnoreCase("null")) {
            // A recycled row may still have another cover on its way.
            Picasso.get().cancelRequest(view);
            view.setImageBitmap(null);
            // The bar is hidden even though no load ran.
            progress.setVisibility(View.GONE);
            return;
        }
        // Example: template "x/[ISBN]/[BIBNO]", coverId " 123 " and id 7 give "x/123/7".
        // String.replace fills every occurrence.
        String url = template.replace("[ISBN]", coverId.trim()).replace("[BIBNO]", String.valueOf(id));
        // The progress bar is never made visible here; showing it before the call is up to the
        // caller.
        Picasso.get().load(url).into(view, new ImageLoadCallback(progress, view));
    }
}
