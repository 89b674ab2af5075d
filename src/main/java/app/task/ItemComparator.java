package app.task;

import model.PatronMessage;

import java.util.Comparator;

/**
 * Orders patron messages by date. Mode 4 (the message list) puts the newest first; dates are
 * yyyy-MM-dd'T'HH:mm:ss text, so comparing the text compares the dates.
 */
public final class ItemComparator implements Comparator<PatronMessage> {
    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(PatronMessage first, PatronMessage second) {
        String a = first.date == null ? "" : first.date;
        String b = second.date == null ? "" : second.date;
        if (mode == 4) {
            return b.compareTo(a);
        }
        return a.compareTo(b);
    }
}
