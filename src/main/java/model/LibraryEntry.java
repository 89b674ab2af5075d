/*
 * Inherits code-based equality from CodeName, but toString shows displayName instead of name.
 */
package model;

/**
 * A library from the main server's list: its code, names and service base URL. Equal by code.
 */
public class LibraryEntry extends CodeName {
    public String displayName;
    public String url;
    public String imageUrl;

    @Override
    public String toString() {
        return displayName;
    }
}
