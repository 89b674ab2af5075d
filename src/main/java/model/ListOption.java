/*
 * toString returns name, so an ArrayAdapter shows the name; value is held as text, not as a
 * number.
 */
package model;

/**
 * A branch where a hold can be picked up: its code, name, and the least number of days ahead.
 */
public class ListOption {
    public String code;
    public String name;
    public String value;

    @Override
    public String toString() {
        return name;
    }
}
