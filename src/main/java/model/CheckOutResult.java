/*
 * success starts false and message null until filled.
 */
package model;

/**
 * Result of a self check-out.
 */
public class CheckOutResult {
    public boolean success;
    public String message;
}
