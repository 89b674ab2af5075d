/*
 * Picasso completion callback bound to one progress bar and one image view.
 */
package formatters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * Ends an image load: the progress bar goes, and the picture shows once it has arrived.
 */
public final class ImageLoadCallback implements Callback {
    private final ProgressBar progressBar;
    private final ImageView imageView;

    public ImageLoadCallback(ProgressBar progressBar, ImageView imageView) {
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        // Picasso delivers callbacks on the main thread, so changing views here is allowed.
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        // On failure the image view's visibility is left as it was, so a hidden view stays hidden.
        progressBar.setVisibility(View.GONE);
    }
}
