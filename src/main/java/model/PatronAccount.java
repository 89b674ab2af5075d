/*
 * Seven int counters, all zero until assigned.
 */
package model;

/**
 * Counters of the patron's account summary.
 */
public class PatronAccount {
    public int checkedOutItemsCount;
    public int debtsCount;
    public int alertMessagesCount;
    public int holdItemsCount;
    public int favoriteCount;
    public int preferredCount;
    public int itemsOverdueCount;
}
