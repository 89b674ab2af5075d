/*
 * itemNo and bibNo default to "-1". HoldActionClickListener copies them into the hold screen when
 * a row button is clicked.
 */
package model;

/**
 * One hold (reservation) of the patron.
 */
public class PatronHoldItem {
    public String itemNo = "-1";
    public String bibNo = "-1";
    public String pickupLibraryCode = "";
    public String title;
    public String author;
    public String pickupLibrary;
    public String holdDate = "";
    public String readyDate;
    public String expiryDate = "";
}
