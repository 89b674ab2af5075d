/*
 * A Runnable whose run is empty, so posting it to the UI thread has no visible effect.
 */
package ui;

/**
 * UI step for event 202 (the login request was posted). The login screen already shows its
 * progress dialog when it sends the request, so status 1 has nothing more to show.
 */
public final class StatusRunnable implements Runnable {
    public StatusRunnable(int status) {
    }

    @Override
    public final void run() {
    }
}
