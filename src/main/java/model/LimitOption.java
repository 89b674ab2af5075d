/*
 * Two string fields, with no equality or toString override.
 */
package model;

/**
 * One choice of a search limit: the code sent with the search and the name shown.
 */
public class LimitOption {
    public String code;
    public String name;
}
