// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 18).
package measurement;

public class AppServices {
    public AppLogging logging;
    public AppSettings settings;
    public AppConfig config;
    public AnalyticsTracker tracker;

    public static void checkLogging(AppLogging logging) {
    }

    public static void checkSettings(AppSettings settings) {
    }

    public static void checkTracker(AnalyticsTracker tracker) {
    }
}
