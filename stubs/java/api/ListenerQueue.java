// Compile-only stand-in for an outside-library type (GMS Tasks listener queue) named by merged class DispatchTask (cases 20 and 24).
package api;

import jobs.ListenerEntry;

public class ListenerQueue {
    public void add(ListenerEntry entry) {
    }
}
