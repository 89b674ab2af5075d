/*
 * Maps search-field spinner positions to the codes sent with a search and back again, and parses
 * the branch and message replies into list models. codeAt and positionOf mirror each other over
 * the six CODES entries, and both fall back to the first entry, so a bad position or code always
 * lands on the title field. Each parser hands every JSON row to SoapClient.parseRows, which stops
 * the list at the first bad row.
 */
package parser;

import util.SoapClient;

import model.ListOption;
import model.PatronMessage;

import java.util.ArrayList;

/**
 * The app's search-field codes and two small reply parsers (GetBranchAccept, GetMessage).
 */
public final class FieldCodes {
    /** Field codes in spinner order: Title, Author, Subject, Keyword, ISBN/ISSN, Call number. */
    public static final String[] CODES = {"ti=", "au=", "su=", "kw=", "sn=", "cn="};

    /** Search-field code for a spinner position; an unknown position gives the title code. */
    public static String codeAt(int position) {
        // Example: position 6 or -1 gives "ti=", and position 2 gives "su=".
        if (position < 0 || position >= CODES.length) return CODES[0];
        return CODES[position];
    }

    /** Spinner position of a search-field code; an unknown or null code gives 0. */
    public static int positionOf(String code) {
        if (code == null) return 0;
        for (int i = 0; i < CODES.length; i++) {
            // The code is trimmed and compared without case, so " AU= " gives 1.
            if (CODES[i].equalsIgnoreCase(code.trim())) return i;
        }
        return 0;
    }

    /** GetBranchAccept rows: BranchCode, BranchNameEng and LeadDays. */
    public static ArrayList<ListOption> parseBranches(String rawJson) {
        return SoapClient.parseRows(rawJson, "JsonParse@MapBLO", json -> {
            ListOption branch = new ListOption();
            branch.code = json.getString("BranchCode");
            branch.name = json.getString("BranchNameEng");
            // LeadDays is kept as text in value and is not turned into a number here.
            branch.value = json.getString("LeadDays");
            return branch;
        });
    }

    /** GetMessage rows: MessageDate and Message. */
    public static ArrayList<PatronMessage> parseMessages(String rawJson) {
        return SoapClient.parseRows(rawJson, "JsonParse@PatronMessageBLO", json -> {
            PatronMessage message = new PatronMessage();
            message.date = json.getString("MessageDate");
            message.value = json.getString("Message");
            return message;
        });
    }
}
