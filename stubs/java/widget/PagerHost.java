// Compile-only stand-in for an outside-library type (ViewPager-style pager) named by merged class TaskRunnable (case 6).
package widget;

public class PagerHost {
    public void setDragState(int state) {
    }
}
