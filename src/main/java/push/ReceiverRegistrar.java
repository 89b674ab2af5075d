/*
 * Writes each non-empty push token it receives into private preferences, where it waits for later
 * use at login.
 */
package push;

import android.content.Context;

/**
 * Receives the push token of this install and stores it in the "FCM" preferences under
 * "FCM_TOKEN", where the login screen reads it for RegistPushToken.
 */
public final class ReceiverRegistrar {
    public final Context context;

    public ReceiverRegistrar(Context context, boolean registered) {
        this.context = context;
    }

    public final void onToken(String token) {
        // A null or empty token leaves any stored token as it is.
        if (token == null || token.isEmpty()) return;
        // commit writes synchronously, so the token is on disk when onToken returns.
        context.getSharedPreferences("FCM", Context.MODE_PRIVATE).edit().putString("FCM_TOKEN", token).commit();
    }
}
