package app.listeners;

/**
 * Reusable no-op {@link android.widget.AdapterView.OnItemSelectedListener} whose
 * {@code onItemSelected} and {@code onNothingSelected} have empty bodies.
 */
public final class NoOpItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

    /**
     * Selection events are ignored. The class holds no state, so one instance can serve any number
     * of views.
     */
    @Override
    public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {
        // no-op
    }

    @Override
    public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
        // no-op
    }
}
