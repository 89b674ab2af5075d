/*
 * Plain copy fields, all strings, including the map position.
 */
package model;

/**
 * One copy (item) of a record, with its shelf place and map position.
 */
public class ItemEntry {
    public String itemNo;
    public String barcode;
    public String callNo;
    public String volume;
    public String copy;
    public String title;
    public String collection;
    public String branch;
    public String location;
    public String status;
    public String mapImage;
    /**
     * iconName starts as the four-letter text "null", not a null reference, so a check against
     * null will not match it.
     */
    public String iconName = "null";
    /**
     * mapX and mapY are text and must be parsed before they can serve as coordinates.
     */
    public String mapX;
    public String mapY;
    public String mapUrl;
    // GetItemByBarcode lookup, as ItemInfoTask reads it.
    public String lookupTitle;
    public String dueDate;
    public String author;
    public String authorDetail;
}
