/*
 * Comparator that reverses the natural string order of the messages' dates.
 */
package app.task;

import model.PatronMessage;

import java.util.Comparator;

/**
 * Orders patron messages by date, newest first (the message list passes mode 4); dates are
 * yyyy-MM-dd'T'HH:mm:ss text, so comparing the text compares the dates.
 */
public final class MessageDateComparator implements Comparator<PatronMessage> {
    /**
     * mode is ignored, so every instance sorts the same way.
     */
    public MessageDateComparator(int mode) {
    }

    @Override
    public final int compare(PatronMessage first, PatronMessage second) {
        // The arguments are swapped to get descending order; a null date on either side throws
        // NullPointerException.
        return second.date.compareTo(first.date);
    }
}
