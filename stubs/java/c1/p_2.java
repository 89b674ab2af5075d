// Stand-in for an outside-library type (GMS Tasks task) named by MainActivity (push-token path).
package c1;

import java.util.ArrayList;

public class p_2 {
    public final Queue b = new Queue();
    public String result;
    public boolean complete;

    // Hands a completed result to the queued listeners.
    public void o() {
        if (complete) {
            b.flush(this);
        }
    }

    public static class Queue {
        private final ArrayList<l_2> entries = new ArrayList<>();

        public synchronized void b(l_2 entry) {
            entries.add(entry);
        }

        synchronized void flush(p_2 task) {
            for (l_2 entry : entries) {
                entry.a(task);
            }
            entries.clear();
        }
    }
}
