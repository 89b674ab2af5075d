/*
 * A CountDownTimer that waits the given number of seconds, then starts MainActivity and finishes
 * the splash activity.
 */
package timers;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import talraria.alist4.m_opac2.activity.MainActivity;

/**
 * Keeps the splash screen up for the given number of seconds, then opens the main screen and
 * closes the splash so Back does not return to it.
 */
public final class SplashTimer extends CountDownTimer {
    public final Activity activity;

    public SplashTimer(int seconds, Activity activity) {
        // Seconds become milliseconds as a long, so 3 gives 3000 ms; ticks come every second but
        // do nothing.
        super(seconds * 1000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing after starting the next screen takes the splash off the back stack.
        activity.finish();
    }
}
