/*
 * Turns the limit fields of a SearchCollection into the SearchLimit string of a search request,
 * and parses the search reply into BibRecord rows. buildSearchLimit adds each limit in a fixed
 * order through appendLimit, which drops unset values through isSet and puts ";" only between
 * pairs. parseResults relies on SearchResponseParser to normalise the record number and the total
 * count.
 */
package parser;

import util.SoapClient;

import model.BibRecord;
import search.SearchCollection;

import java.util.ArrayList;

/**
 * Builds the SearchLimit value of Search/SearchAdvanced and parses their replies.
 */
public final class SearchParser {

    /**
     * ";"-separated NAME=value pairs for every limit that is set ("All", empty or null means no
     * limit), e.g. "MTYPE=BK;LANG=tha;YEAR=2000-2010". No limit at all gives "".
     */
    public static String buildSearchLimit(SearchCollection criteria) {
        StringBuilder limit = new StringBuilder();
        appendLimit(limit, "MTYPE", criteria.materialType);
        appendLimit(limit, "COUNTRY", criteria.country);
        appendLimit(limit, "LANG", criteria.language);
        appendLimit(limit, "LIB", criteria.library);
        appendLimit(limit, "LOCATION", criteria.location);
        appendLimit(limit, "NATURE", criteria.nature);
        appendLimit(limit, "COLLECTION", criteria.collection);
        // Both years make one YEAR pair and an unset side is left empty: startYear "2000" with
        // endYear "All" gives "YEAR=2000-", and only endYear "2010" gives "YEAR=-2010".
        String startYear = isSet(criteria.startYear) ? criteria.startYear.trim() : "";
        String endYear = isSet(criteria.endYear) ? criteria.endYear.trim() : "";
        if (!startYear.isEmpty() || !endYear.isEmpty()) {
            appendLimit(limit, "YEAR", startYear + "-" + endYear);
        }
        return limit.toString();
    }

    /**
     * A value counts as set unless it is null, blank, or "All" or "null" in any case once trimmed.
     */
    private static boolean isSet(String value) {
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("All")
                && !value.trim().equalsIgnoreCase("null");
    }

    private static void appendLimit(StringBuilder limit, String name, String value) {
        if (!isSet(value)) return;
        // The separator goes in only after something is already written, so the result never
        // starts or ends with ";".
        if (limit.length() > 0) limit.append(";");
        limit.append(name).append("=").append(value.trim());
    }

    /**
     * One BibRecord per row. Every row carries TOTAL, the hit count of the whole search, which
     * the screens read from the first record.
     */
    public static ArrayList<BibRecord> parseResults(String rawJson) {
        return SoapClient.parseRows(rawJson, "JsonParse@SearchBLO", json -> {
            BibRecord bib = new BibRecord();
            // A BIBNO such as "123.0" becomes 123; an empty or non-numeric BIBNO throws, and
            // parseRows ends the list at this row.
            bib.bibNumber = Long.parseLong(SearchResponseParser.normalizeId(json.getString("BIBNO")));
            bib.title = json.getString("TITLE");
            bib.subtitle = SoapClient.clean(json.getString("SUBTITLE"));
            bib.author = SoapClient.clean(json.getString("AUTHOR"));
            bib.coverId = SoapClient.clean(json.getString("STDNO"));
            // A missing TOTAL gives 0 rather than an error.
            bib.totalCount = SearchResponseParser.normalizeNumber(json.getString("TOTAL"));
            return bib;
        });
    }
}
