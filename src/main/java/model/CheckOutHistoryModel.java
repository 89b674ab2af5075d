/*
 * Plain loan-history fields, all strings and all null until assigned.
 */
package model;

/**
 * One past loan: the record, when it was returned, and its check-in number.
 */
public class CheckOutHistoryModel {
    public String bibNumber;
    public String title;
    public String author;
    public String date;
    public String value;
}
