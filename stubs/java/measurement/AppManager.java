// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import interceptor.EventHook;
import java.util.concurrent.atomic.AtomicReference;

public class AppManager extends RuntimeComponent {
    public ReferrerClient referrerClient;
    public AtomicReference<String> instanceId;
    public EventHook eventInterceptor;

    public void applyConsent(ConsentState state, int source, long time) {
    }

    public void updateConsent(ConsentState state) {
    }

    public void startSession() {
    }

    public void setCollectionEnabled(Boolean enabled, boolean fromUser) {
    }
}
