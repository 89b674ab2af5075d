/*
 * Two plain string fields with no behaviour.
 */
package model;

/**
 * A material type code (BK, CF, ...) with its label.
 */
public class MTypeIcon {
    public String code;
    public String label;
}
