// Stand-in for the image loader as PatronSummaryAdapter names it (ImageLoader.get().load(url).into(view, callback)); hands on to the real com.squareup.picasso.Picasso.
package imaging;

import com.squareup.picasso.Picasso;

public final class ImageLoader {
    public static Picasso get() {
        return Picasso.get();
    }
}
