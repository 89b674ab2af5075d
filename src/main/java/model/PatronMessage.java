/*
 * date is text, and MessageDateComparator orders messages by comparing it as a string.
 */
package model;

/**
 * One message to the patron with its date.
 */
public class PatronMessage {
    public String date;
    public String value;
}
