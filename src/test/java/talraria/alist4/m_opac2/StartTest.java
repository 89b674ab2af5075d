/*
 * Checks the launch path: the splash screen shows, then the main menu starts after two seconds of
 * simulated looper time, and a push token ends up in the shared preferences file "FCM" under
 * "FCM_TOKEN". The visible texts of both screens are printed to the test output.
 */
package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.SplashScreenActivity;

/** Job 1: the launcher shows the splash, then the main menu, and the push token is stored. Prints the screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensMainMenuAndStoresPushToken() throws Exception {
        TestSupport.useStandIn(org.robolectric.RuntimeEnvironment.getApplication());
        SplashScreenActivity splash = TestSupport.start(SplashScreenActivity.class, null);
        System.out.println("== " + splash.getClass().getSimpleName() + "\n" + TestSupport.texts(splash));
        // idleFor moves the main looper's clock forward, so delayed tasks run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = TestSupport.next(splash, MainActivity.class);
        System.out.println("== " + main.getClass().getSimpleName() + "\n" + TestSupport.texts(main));
        // The token may be stored later from another thread. The empty default means a missing key
        // counts as not stored.
        TestSupport.await(() -> !main.getSharedPreferences("FCM", 0).getString("FCM_TOKEN", "").isEmpty());
        assertFalse(main.getSharedPreferences("FCM", 0).getString("FCM_TOKEN", "").isEmpty());
        // The splash screen ends itself after handing over to the main menu.
        assertEquals(true, splash.isFinishing());
    }
}
