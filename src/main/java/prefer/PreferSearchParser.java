/*
 * Reads a patron's saved searches from a JSON reply into PreferredSearch rows through
 * SoapClient.parseRows, so a row without a required key is logged and ends the list.
 */
package prefer;

import util.SoapClient;

import model.PreferredSearch;

import java.util.ArrayList;

/**
 * Parses GetPreferedSearch: SearchID, SearchTerm, SearchType, SearchTypeName and IsSendMail.
 */
public final class PreferSearchParser {

    public static ArrayList<PreferredSearch> parse(String rawJson) {
        return SoapClient.parseRows(rawJson, "JsonParse@PreferredSearchBLO", json -> {
            PreferredSearch search = new PreferredSearch();
            search.searchId = json.getString("SearchID");
            search.term = json.getString("SearchTerm");
            // The title of a saved search is its search term itself.
            search.title = search.term;
            search.type = json.getString("SearchType");
            search.keyword = json.getString("SearchTypeName");
            search.sendMail = json.getString("IsSendMail");
            return search;
        });
    }
}
