/*
 * sendMail and keyword start empty, the other fields null; sendMail is text, not a boolean.
 */
package model;

/**
 * A saved (preferred) search: its id, search term and type, and whether new hits are mailed.
 */
public class PreferredSearch {
    public String searchId;
    public String term;
    public String type;
    public String sendMail = "";
    public String title;
    public String keyword = "";
}
