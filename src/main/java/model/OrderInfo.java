/*
 * Only receivedDate starts empty; the other fields start null.
 */
package model;

/**
 * One order (acquisition) of a record.
 */
public class OrderInfo {
    public String receivingLibraryNameEng;
    public String receivedDate = "";
    public String copies;
    public String statusNameEng;
}
