/*
 * Plain record fields; author defaults to an empty string, the others to null.
 */
package model;

/**
 * A record in a favourite folder.
 */
public class BibFavorite {
    public String bibNo;
    public String title;
    public String author = "";
    public int folderNo;
    public String stdNo;
}
