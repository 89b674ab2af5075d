package talraria.alist4.m_opac2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.LibraryServer;
import util.SoapClient;

/** Starts the stand-in library server once and points the app's own settings at it. */
public final class TestSupport {
    static HttpServer server;

    /** The stand-in's port: -Dopac.port=N names one already running (README's start), else one is started here. */
    public static synchronized int port() throws Exception {
        if (System.getProperty("opac.port") != null) return Integer.parseInt(System.getProperty("opac.port"));
        if (server == null) server = LibraryServer.start(0, null);
        return LibraryServer.port(server);
    }

    /** The setting MAIN_SERVER_SERVICE names the main server: here the stand-in on this machine. */
    public static void useStandIn(Context context) throws Exception {
        context.getSharedPreferences("MAIN_SERVER_SERVICE", 0).edit()
                .putString("MAIN_SERVER_SERVICE", "127.0.0.1:" + port()).commit();
    }

    /** Main server set and library TUL chosen, as the settings screen stores it. */
    public static void chooseLibrary(Context context) throws Exception {
        useStandIn(context);
        SoapClient.saveLibrary(context, "TUL", "http://127.0.0.1:" + port() + "/opac/Services");
    }

    /** Runs the main looper until the condition holds (worker threads call the real server meanwhile). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Robolectric creates no content provider of the manifest by itself: the image loader's is created here.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "talraria.alist4.m_opac2.com.squareup.picasso");
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The next activity the given one started, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        return start(type, intent);
    }

    /** All visible texts of a screen, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
