// Stand-in for an outside-library type (GMS TaskExecutors main-thread executor) named by MainActivity (push-token path).
package c1;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public class o_2 implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
