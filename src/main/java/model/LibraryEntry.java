package model;

/**
 * A library from the main server's list: its code, names and service base URL. Equal by code.
 */
public class LibraryEntry {
    public String code;
    public String name;
    public String displayName;
    public String url;
    public String imageUrl;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LibraryEntry)) return false;
        String other = ((LibraryEntry) o).code;
        return code == null ? other == null : code.equals(other);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
