// Stand-in for an obfuscated GMS class (Messenger wrapper in DispatchTask 2, measurement holder in TaskRunnable 18: compile-only);
// its (ProgressBar, ImageView, int) form is the app's Picasso load callback of PatronSummaryAdapter, written for real.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.squareup.picasso.Callback;

public class e1_2 implements Callback {
    public Object l;
    private final ProgressBar progressBar;
    private final ImageView imageView;

    public e1_2(IBinder binder) throws RemoteException {
        this.progressBar = null;
        this.imageView = null;
    }

    // PatronSummaryAdapter's load callback for the remote barcode picture.
    public e1_2(ProgressBar progressBar, ImageView imageView, int kind) {
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        progressBar.setVisibility(View.GONE);
    }
}
