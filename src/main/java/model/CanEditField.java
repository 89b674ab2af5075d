/*
 * Both fields start as empty strings rather than null.
 */
package model;

/**
 * Whether the patron may edit one profile field ("1") or not ("0").
 */
public class CanEditField {
    public String fieldName = "";
    public String editFlag = "";
}
