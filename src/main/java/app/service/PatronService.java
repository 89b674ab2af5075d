/*
 * Wraps remote SOAP operations for patron accounts, holds, folders, saved searches and checkout
 * history. The two-argument constructor builds the endpoint address once into baseUrl. Each
 * request method then builds a parameter string from its arguments, starting from an empty
 * StringBuilder. It sends that string with SoapClient.call under a fixed operation name and
 * returns the reply text. Every request method catches any exception, logs it through
 * QueryBuilder.logError and returns an empty string, so callers get "" both on failure and on an
 * empty reply.
 */
package app.service;

import query.QueryBuilder;

import util.ServiceUrlHelper;

import util.DialogFactory;
import util.SoapClient;

import text.StringHelper;

public final class PatronService extends SoapClient {
    /**
     * Full endpoint address that every request method sends to. Only the two-argument constructor
     * sets it; the no-argument constructor leaves it null.
     */
    public String baseUrl;

    /**
     * str is the service root and i selects the endpoint: 3 and 6 give SearchService.asmx, and
     * every other value gives PatronService.asmx. For example, root R with i = 3 gives
     * "R/SearchService.asmx", and R with i = 1 gives "R/PatronService.asmx".
     */
    public PatronService(String str, int i) {
        super(0);
        // the kind selects which endpoint of the server is used
        switch (i) {
            case 2:
                this.baseUrl = "";
                ServiceUrlHelper.validateUrl(str);
                this.baseUrl = str.concat("/PatronService.asmx");
                ServiceUrlHelper.validateUrl(str);
                break;
            case 3:
                this.baseUrl = "";
                ServiceUrlHelper.validateUrl(str);
                this.baseUrl = str.concat("/SearchService.asmx");
                ServiceUrlHelper.validateUrl(str);
                break;
            case 4:
                this.baseUrl = "";
                ServiceUrlHelper.validateUrl(str);
                this.baseUrl = str.concat("/PatronService.asmx");
                ServiceUrlHelper.validateUrl(str);
                break;
            // Unlike the other branches, this one joins through StringHelper.concat instead of
            // String.concat and validates the root only after the join.
            case 5:
                this.baseUrl = "";
                this.baseUrl = StringHelper.concat(str, "/PatronService.asmx");
                ServiceUrlHelper.validateUrl(str);
                break;
            case 6:
                this.baseUrl = "";
                ServiceUrlHelper.validateUrl(str);
                this.baseUrl = str.concat("/SearchService.asmx");
                ServiceUrlHelper.validateUrl(str);
                break;
            // Covers 1, 2-like values outside the listed cases, negatives and any other unlisted
            // kind.
            default:
                this.baseUrl = "";
                ServiceUrlHelper.validateUrl(str);
                this.baseUrl = str.concat("/PatronService.asmx");
                ServiceUrlHelper.validateUrl(str);
                break;
        }
        // The substring result is discarded, but the call throws StringIndexOutOfBoundsException
        // when str has fewer than five characters, so the constructor fails for such roots.
        str.substring(0, 5);
    }

    /**
     * Leaves the public baseUrl null, so a caller must assign it before calling any request
     * method.
     */
    public PatronService() {
        super(0);
    }

    /**
     * str is the ticket, str2 the search term and str3 the search type. i is sent as decimal text
     * through String.valueOf, so 1 becomes "1". The operation name and the empty log tag are sent
     * exactly as written.
     */
    public String addPreferredSearch(String str, String str2, String str3, int i) {
        // The nested calls run innermost first, so the fragments are produced in the order Ticket,
        // SearchTerm, SearchType. The Sendmail parameter from buildParam is appended last.
        String str4 = StringHelper.builder(QueryBuilder.appendElement("SearchType", str3,
                StringHelper.builder(QueryBuilder.appendElement("SearchTerm", str2,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder("")))))))
                .append(SoapClient.buildParam("Sendmail", String.valueOf(i))).toString();
        try {
            // Any exception from the call is caught here and turned into "". Callers must treat ""
            // as a possible failure, not only as an empty result.
            return SoapClient.call(this.baseUrl, "AddPreferedSearch", str4);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "");
            return "";
        }
    }

    /**
     * Cancels a hold identified by item number. cancelHoldBib below does the same by bib number
     * with the BibNo element.
     */
    public String cancelHold(String str, String str2) {
        String str3 = QueryBuilder.appendElement("ItemNo", str2,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder(""))));
        try {
            return SoapClient.call(this.baseUrl, "CancelHold", str3);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "CancelHold@PatronService");
            return "";
        }
    }

    public String cancelHoldBib(String str, String str2) {
        String str3 = QueryBuilder.appendElement("BibNo", str2,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder(""))));
        try {
            return SoapClient.call(this.baseUrl, "CancelHoldBib", str3);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "CancelHoldBib@PatronService");
            return "";
        }
    }

    /**
     * str5 is date text that DialogFactory.formatDate converts before it is sent as ReceiveDate.
     * The order is Ticket, ItemNo, BibNo, BranchCode, then ReceiveDate.
     */
    public String changePickupLocation(String str, String str2, String str3, String str4, String str5) {
        String str6 = StringHelper.builder(QueryBuilder.appendElement("BranchCode", str4,
                StringHelper.builder(QueryBuilder.appendElement("BibNo", str3,
                StringHelper.builder(QueryBuilder.appendElement("ItemNo", str2,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder("")))))))))
                .append(SoapClient.buildParam("ReceiveDate", DialogFactory.formatDate(str5))).toString();
        try {
            return SoapClient.call(this.baseUrl, "ChangePickupLocation", str6);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "ChangePickupLocation@PatronService");
            return "";
        }
    }

    /**
     * Element names here are lower-case, unlike most methods, and platform is always the fixed
     * value "Android" rather than a caller argument.
     */
    public String checkOutItem(String str, String str2) {
        String str3 = QueryBuilder.appendElement("platform", "Android",
                StringHelper.builder(QueryBuilder.appendElement("itemBarcode", str2,
                StringHelper.builder(QueryBuilder.appendElement("ticket", str, new StringBuilder(""))))));
        try {
            return SoapClient.call(this.baseUrl, "CheckOutItem", str3);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "CheckOutItem");
            return "";
        }
    }

    public String deleteFavoriteBib(String str, String str2) {
        String str3 = QueryBuilder.appendElement("BibNo", str2,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder(""))));
        try {
            return SoapClient.call(this.baseUrl, "DelFavoriteBib", str3);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "DelFavoriteBib@PatronService");
            return "";
        }
    }

    /**
     * The argument order is reversed from the neighbouring methods: the first argument is the
     * folder number and the second is the ticket. Ticket is still the first fragment built.
     */
    public String deleteFolder(String str, String str2) {
        String str3 = QueryBuilder.appendElement("FolderNo", str,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str2, new StringBuilder(""))));
        try {
            return SoapClient.call(this.baseUrl, "DelFolder", str3);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "DelFolder@PatronService");
            return "";
        }
    }

    public String deleteCheckoutHistory(String str, String str2) {
        String str3 = QueryBuilder.appendElement("CheckInNo", str2,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder(""))));
        try {
            return SoapClient.call(this.baseUrl, "DeleteCheckOutHistory", str3);
        } catch (Exception e) {
            // The log tag differs from the operation name, so search logs for
            // "DeleteCheckedOutHistory".
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "DeleteCheckedOutHistory");
            return "";
        }
    }

    /**
     * Same shape as addPreferredSearch, with a SearchID element (str2) between Ticket and
     * SearchTerm. That element identifies the saved search being edited.
     */
    public String editPreferredSearch(String str, String str2, String str3, String str4, int i) {
        String str5 = StringHelper.builder(QueryBuilder.appendElement("SearchType", str4,
                StringHelper.builder(QueryBuilder.appendElement("SearchTerm", str3,
                StringHelper.builder(QueryBuilder.appendElement("SearchID", str2,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder("")))))))))
                .append(SoapClient.buildParam("Sendmail", String.valueOf(i))).toString();
        try {
            return SoapClient.call(this.baseUrl, "EditPreferedSearch", str5);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "EditPreferSearch");
            return "";
        }
    }

    public String emptyFolder(String str, String str2) {
        String str3 = QueryBuilder.appendElement("FolderNo", str,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str2, new StringBuilder(""))));
        try {
            return SoapClient.call(this.baseUrl, "EmptyFolder", str3);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "EmptyFolder@PatronService");
            return "";
        }
    }

    /**
     * Fragments are produced as Ticket, StartDate, EndDate, then IsAll. Both dates pass through
     * DialogFactory.formatDate, and str4 is sent as given.
     */
    public String exportCheckoutHistoryToEmail(String str, String str2, String str3, String str4) {
        String str5 = QueryBuilder.appendElement("IsAll", str4,
                StringHelper.builder(StringHelper.builder(StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder("")))
                .append(SoapClient.buildParam("StartDate", DialogFactory.formatDate(str2))).toString())
                .append(SoapClient.buildParam("EndDate", DialogFactory.formatDate(str3))).toString()));
        try {
            return SoapClient.call(this.baseUrl, "ExportCheckoutHistoryToEmail", str5);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "ExportCheckedOutHistory");
            return "";
        }
    }

    /**
     * Sends no ticket; the email address is the first fragment. The order is Email, Subject,
     * bibNoList, exportFomat, and the element names are sent exactly as written.
     */
    public String exportFavoriteBibToEmail(String str, String str2, String str3, String str4) {
        String str5 = QueryBuilder.appendElement("exportFomat", str4,
                StringHelper.builder(QueryBuilder.appendElement("bibNoList", str3,
                StringHelper.builder(QueryBuilder.appendElement("Subject", str2,
                StringHelper.builder(QueryBuilder.appendElement("Email", str, new StringBuilder(""))))))));
        try {
            return SoapClient.call(this.baseUrl, "ExportFavoriteBibToEmail", str5);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "ExportFavoriteBib2Email");
            return "";
        }
    }

    /**
     * Same date handling as exportCheckoutHistoryToEmail, but without the IsAll element.
     */
    public String getCheckedOutHistory(String str, String str2, String str3) {
        String str4 = StringHelper.builder(StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder("")))
                .append(SoapClient.buildParam("StartDate", DialogFactory.formatDate(str2))).toString())
                .append(SoapClient.buildParam("EndDate", DialogFactory.formatDate(str3))).toString();
        try {
            return SoapClient.call(this.baseUrl, "GetCheckedOutHistory", str4);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "GetCheckedOutHistory");
            return "";
        }
    }

    /**
     * The date element here is spelled "RecieveDate", while changePickupLocation sends
     * "ReceiveDate". Each name is sent verbatim, so a rename changes the request.
     */
    public String holdItemByBranchDest(String str, String str2, String str3, String str4) {
        String str5 = StringHelper.builder(QueryBuilder.appendElement("BranchReceiveCode", str3,
                StringHelper.builder(QueryBuilder.appendElement("ItemNo", str2,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder("")))))))
                .append(SoapClient.buildParam("RecieveDate", DialogFactory.formatDate(str4))).toString();
        try {
            return SoapClient.call(this.baseUrl, "HoldItemByBranchDest", str5);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "HoldItemByBranchDest");
            return "";
        }
    }

    /**
     * str is the ticket and str2 the push token. As in checkOutItem, the names are lower-case and
     * platform is fixed to "Android".
     */
    public String registerPushToken(String str, String str2) {
        String str3 = QueryBuilder.appendElement("platform", "Android",
                StringHelper.builder(QueryBuilder.appendElement("token", str2,
                StringHelper.builder(QueryBuilder.appendElement("ticket", str, new StringBuilder(""))))));
        try {
            return SoapClient.call(this.baseUrl, "RegistPushToken", str3);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "RegistPushToken@PatronService");
            return "";
        }
    }

    /**
     * The arguments are positional and map in order to Ticket, Sex, TitleCode, Name, CitizenID,
     * Email, FacCode, DeptCode, HomeAddress, RecentAddress, Telephone, Fax and NoticeLang.
     * Reordering callers' arguments silently swaps fields.
     */
    public String savePatron(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13) {
        String str14 = QueryBuilder.appendElement("NoticeLang", str13,
                StringHelper.builder(QueryBuilder.appendElement("Fax", str12,
                StringHelper.builder(QueryBuilder.appendElement("Telephone", str11,
                StringHelper.builder(QueryBuilder.appendElement("RecentAddress", str10,
                StringHelper.builder(QueryBuilder.appendElement("HomeAddress", str9,
                StringHelper.builder(QueryBuilder.appendElement("DeptCode", str8,
                StringHelper.builder(QueryBuilder.appendElement("FacCode", str7,
                StringHelper.builder(QueryBuilder.appendElement("Email", str6,
                StringHelper.builder(QueryBuilder.appendElement("CitizenID", str5,
                StringHelper.builder(QueryBuilder.appendElement("Name", str4,
                StringHelper.builder(QueryBuilder.appendElement("TitleCode", str3,
                StringHelper.builder(QueryBuilder.appendElement("Sex", str2,
                StringHelper.builder(QueryBuilder.appendElement("Ticket", str, new StringBuilder(""))))))))))))))))))))))))));
        try {
            return SoapClient.call(this.baseUrl, "SavePatron", str14);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "SavePatron@PatronService");
            return "";
        }
    }

    /**
     * Sends no ticket; the fragments are UserName, PassWord and IP. Errors are logged under the
     * tag "SignIn@PatronService", not "Login".
     */
    public String login(String str, String str2, String str3) {
        String str4 = QueryBuilder.appendElement("IP", str3,
                StringHelper.builder(QueryBuilder.appendElement("PassWord", str2,
                StringHelper.builder(QueryBuilder.appendElement("UserName", str, new StringBuilder(""))))));
        try {
            return SoapClient.call(this.baseUrl, "Login", str4);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "SignIn@PatronService");
            return "";
        }
    }
}
