/*
 * Number and count start at 0, name as an empty string.
 */
package model;

/**
 * A favourite folder: its number, name and how many records it holds.
 */
public class FavoriteFolder {
    public int folderNo;
    public String name = "";
    public int count;
}
