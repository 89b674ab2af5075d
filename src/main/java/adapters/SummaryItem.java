/*
 * One summary row's icon resource, label and count; -1 hides the count.
 */
package adapters;

public final class SummaryItem {
    public int iconId;
    public String label;
    public int count;
}
