/*
 * checked starts false and is the only non-string field; the rest start null.
 */
package model;

/**
 * One checked-out item in a list where items can be ticked.
 */
public class SelectableItem {
    public String itemNo;
    public String title;
    public String author;
    public String dueDate;
    public String callNumber;
    public String barcode;
    public boolean checked;
}
