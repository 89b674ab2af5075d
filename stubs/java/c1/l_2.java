// Stand-in for an outside-library type (GMS Tasks success-listener entry, handing the token to the app's push.ReceiverRegistrar) named by MainActivity (push-token path).
package c1;

import java.util.concurrent.Executor;

import push.ReceiverRegistrar;

public class l_2 {
    private final Executor executor;
    private final ReceiverRegistrar listener;

    public l_2(o_2 executor, ReceiverRegistrar listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void a(final p_2 task) {
        // Only completion is checked, while the library entry requires a successful task.
        if (task.complete) {
            executor.execute(() -> listener.onToken(task.result));
        }
    }
}
