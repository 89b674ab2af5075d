/*
 * type and author start as empty strings; every other field starts null.
 */
package model;

/**
 * One line of a bibliographic detail: a label with its text or link, or a related record.
 */
public class BibItem {
    public String label;
    public String type = "";
    public String link;
    public String text;
    public String title;
    public String author = "";
    public String date;
}
