/*
 * Reads one stored setting by key by passing the call straight to LibraryListService.getSetting.
 */
package prefs;

import android.content.Context;

import app.libraries.LibraryListService;

/**
 * Reads one stored setting (same files as LibraryListService).
 */
public final class PreferenceReader {

    public static String readString(Context context, String key) {
        return LibraryListService.getSetting(context, key);
    }
}
