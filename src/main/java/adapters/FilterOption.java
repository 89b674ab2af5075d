package adapters;

/**
 * One filter: its key, its label, and the selection text shown for it.
 */
public final class FilterOption {
    public final String key;
    public final String label;
    public String selected = "";

    // A year filter of "all-all" is shown as "All".
    public final void setSelected(String selection) {
        this.selected = key.equalsIgnoreCase("year") &&
                selection.equalsIgnoreCase("all-all") ?
                "All"
                : selection;
    }

    /**
     * Unlike setSelected, this constructor turns a null or empty selection into "All".
     */
    public FilterOption(String key, String label, String selected) {
        this.key = key;
        this.label = label;
        this.selected = selected == null || selected.isEmpty()?
                "All"
                : key.equalsIgnoreCase("year") &&
                selected.equalsIgnoreCase("all-all") ?
                "All"
                : selected;
    }
}
