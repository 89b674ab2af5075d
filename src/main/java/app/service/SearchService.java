/*
 * Sends search requests to the SearchService.asmx endpoint under the root passed to the
 * constructor. Each request adds the stored username as the final Username element and returns the
 * reply text, or "" after logging any exception.
 */
package app.service;

import query.QueryBuilder;

import util.ServiceUrlHelper;

import util.SoapClient;

import text.StringHelper;

public final class SearchService extends SoapClient {
    public String baseUrl;
    /**
     * Never empty after construction, because an empty argument is replaced by the literal text
     * "null".
     */
    public String username;

    public SearchService(String str, String str2) {
        super(0);
        this.username = "";
        this.baseUrl = "";
        this.baseUrl = StringHelper.concat(str, "/SearchService.asmx");
        ServiceUrlHelper.validateUrl(str);
        if (str2.isEmpty()) {
            str2 = "null";
        }
        this.username = str2;
        // The result is discarded, but a root shorter than five characters makes this throw, so
        // construction fails.
        str.substring(0, 5);
    }

    /**
     * SearchType is always sent empty here. i, i2 and i3 become recordLimit, PageSize and
     * CurrentPage as decimal text, and Username is appended after them.
     */
    public final String searchAdvanced(String str, String str2, int i, int i2, int i3) {
        StringBuilder builder = StringHelper.builder(StringHelper.builder(StringHelper.builder(StringHelper.builder(QueryBuilder.appendElement("SearchLimit", str2,
                StringHelper.builder(QueryBuilder.appendElement("SearchType", "", StringHelper.builder(QueryBuilder.appendElement("SearchTerm", str, new StringBuilder("")))))))
                .append(SoapClient.buildParam("recordLimit", String.valueOf(i))).toString())
                .append(SoapClient.buildParam("PageSize", String.valueOf(i2))).toString())
                .append(SoapClient.buildParam("CurrentPage", String.valueOf(i3))).toString());
        String str3 = QueryBuilder.appendElement("Username", this.username, builder);
        try {
            return SoapClient.call(this.baseUrl, "SearchAdvanced", str3);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "SearchAdvanced");
            return "";
        }
    }

    /**
     * Paging here uses StartRecord and EndRecord, from i and i2, instead of page size and page
     * number. Errors are logged under "SearchPrefix".
     */
    public final String search(String str, String str2, String str3, int i, int i2) {
        StringBuilder builder = StringHelper.builder(StringHelper.builder(StringHelper.builder(QueryBuilder.appendElement("SearchLimit", str3,
                StringHelper.builder(QueryBuilder.appendElement("SearchType", str2, StringHelper.builder(QueryBuilder.appendElement("SearchTerm", str, new StringBuilder("")))))))
                .append(SoapClient.buildParam("StartRecord", String.valueOf(i))).toString())
                .append(SoapClient.buildParam("EndRecord", String.valueOf(i2))).toString());
        String str4 = QueryBuilder.appendElement("Username", this.username, builder);
        try {
            return SoapClient.call(this.baseUrl, "Search", str4);
        } catch (Exception e) {
            QueryBuilder.logError(e, new StringBuilder("Error Request Service "), "SearchPrefix");
            return "";
        }
    }
}
