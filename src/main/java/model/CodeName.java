/*
 * Equality and hash both use code only, so they stay consistent with each other.
 */
package model;

/**
 * A code with its display name (title, faculty, department). Equal by code; shown by its name.
 */
public class CodeName {
    public String code;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CodeName)) return false;
        String other = ((CodeName) o).code;
        // Two null codes count as equal; names never affect equality.
        return code == null ? other == null : code.equals(other);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        // Returns null while name is unset.
        return name;
    }
}
