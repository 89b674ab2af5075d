/*
 * amount is text and starts empty; label starts null.
 */
package model;

/**
 * One debt (fine or fee) of the patron: what it is for and the amount.
 */
public class PatronDebt {
    public String label;
    public String amount = "";
}
