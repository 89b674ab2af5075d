/*
 * Every field defaults to an empty string, so reading any field before it is filled gives an empty
 * string rather than null. All values are text, including numbers and dates.
 */
package model;

/**
 * The patron's record as the library system returns it.
 */
public class PatronEntry {
    public String patronNo = "";
    public String barcode = "";
    public String expiryDate = "";
    public String patronName = "";
    public String citizenId = "";
    public String gender = "";
    public String email = "";
    public String patronType = "";
    /**
     * facCode and deptCode hold codes; faculty and deptNameEng hold the matching names.
     */
    public String facCode = "";
    public String faculty = "";
    public String deptCode = "";
    public String deptNameEng = "";
    public String homeAddress = "";
    public String recentAddress = "";
    public String telephone = "";
    public String fax = "";
    public String username = "";
    public String noticeLang = "";
    public String titleCode = "";
    public String title = "";
    public String firstName = "";
    public String lastName = "";
    public String mobile = "";
    public String postcode = "";
}
