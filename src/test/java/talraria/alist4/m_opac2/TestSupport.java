package talraria.alist4.m_opac2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LibraryServer;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;
import util.SoapClient;

/** Starts the stand-in library server once and points the app's own settings at it. */
public final class TestSupport {
    /**
     * Both fields are static, so they last across the tests of one JVM. fresh is stopped whenever
     * freshLibrary replaces it.
     */
    static HttpServer server, fresh;
    /**
     * Weak keys let finished activities be collected; lifecycle gives null for an activity that
     * start did not build.
     */
    static final java.util.Map<Activity, ActivityController<?>> shown = new java.util.WeakHashMap<>();

    /** The stand-in's port: -Dopac.port=N names one already running (README's start), else one is started here. */
    public static synchronized int port() throws Exception {
        // When the property is set, no server is started here, and a non-numeric value throws
        // NumberFormatException.
        if (System.getProperty("opac.port") != null) return Integer.parseInt(System.getProperty("opac.port"));
        // Port 0 lets the system choose a free port. synchronized ensures only one shared server
        // starts.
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

    /** A fresh stand-in server of its own (its own copy of the data; null = the default file), chosen as the library;
     *  the previous fresh one stops. */
    public static HttpServer freshLibrary(String libraryCode, String dataFile) throws Exception {
        // stop(0) closes the old server without waiting for exchanges in progress.
        if (fresh != null) fresh.stop(0);
        fresh = LibraryServer.start(0, dataFile);
        SoapClient.saveLibrary(RuntimeEnvironment.getApplication(), libraryCode,
                "http://127.0.0.1:" + LibraryServer.port(fresh) + "/opac/Services");
        return fresh;
    }

    /** Types user and password into the login screen and signs in. */
    public static void signIn(MemberLoginActivity login, String user, String password) {
        login.idInput.setText(user);
        login.pinInput.setText(password);
        login.loginButton.performClick();
        // The login screen finishes only once the sign-in succeeds; a refused password times out
        // here after 20 seconds.
        await(login::isFinishing);
    }

    /** Main menu -> patron button -> login screen; the right password opens the patron summary, returned with its 8 rows. */
    public static PatronSummaryActivity login(MainActivity main, String user, String password) {
        main.onBtnPatronClick(null);
        MemberLoginActivity login = next(main, MemberLoginActivity.class);
        signIn(login, user, password);
        PatronSummaryActivity summary = next(login, PatronSummaryActivity.class);
        // Eight rows mean the patron data has arrived.
        await(() -> summary.summaryAdapter.getCount() == 8);
        return summary;
    }

    /** The same from a newly started main menu. */
    public static PatronSummaryActivity login(String user, String password) {
        return login(start(MainActivity.class, null), user, password);
    }

    /** The finished child's result goes back to the parent under the request the parent started it with. */
    public static void returnResult(Activity parent, Activity child) {
        if (!child.isFinishing()) throw new AssertionError(child.getClass().getSimpleName() + " has not finished");
        // receiveResult matches the child's intent to the request code the parent started it with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Message of the latest alert dialog. */
    public static String latestMessage() {
        // Only the newest dialog counts, so an older message stays here until another dialog
        // appears; callers therefore wait for a prefix.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Sets the date picker that is showing to the given date and confirms it. */
    public static void pickDate(int year, int month, int day) {
        // The cast fails if the newest dialog is not a date picker. The month follows DatePicker's
        // 0-11 numbering.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm listener posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a list row as the list's own long-click listener receives it. */
    public static void longPress(ListView list, int position) {
        // The row view passed is null and the id equals the position, so the listener must not
        // need the view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /** Runs the main looper until the condition holds (worker threads call the real server meanwhile). */
    public static void await(BooleanSupplier condition) {
        // Each pass idles the looper first and then tests the condition, so a condition already
        // true returns after one pass. Between passes there is a 20 ms sleep, with a 20-second
        // deadline overall.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * Builds an activity and takes it through create, start and resume with setup.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Robolectric creates no content provider of the manifest by itself: the image loader's is created here.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "talraria.alist4.m_opac2.com.squareup.picasso");
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Idling runs what the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is kept so lifecycle can drive this screen later.
        shown.put(c.get(), c);
        return c.get();
    }

    /** What drives a screen started here through the rest of its life (pause, destroy). */
    public static ActivityController<?> lifecycle(Activity activity) {
        return shown.get(activity);
    }

    /** A looper thread that a screen lets go when it pauses or ends. */
    public static void assertEnds(Thread thread) throws InterruptedException {
        // join waits at most five seconds before the liveness check.
        thread.join(5000);
        if (thread.isAlive()) throw new AssertionError(thread.getName() + " still runs");
    }

    /** The next activity the given one started, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next started intent off the queue, so one start can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        // The activity is built from that intent, so it sees the same extras.
        return start(type, intent);
    }

    /** All visible texts of a screen, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out. Buttons are TextViews, so their labels appear too, one per
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
