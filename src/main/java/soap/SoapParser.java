/*
 * Turns a GetHoldItems JSON reply into PatronHoldItem rows through SoapClient.parseRows; a row
 * without a key read by getString ends the list at that row.
 */
package soap;

import util.SoapClient;

import model.PatronHoldItem;

import java.util.ArrayList;

/**
 * Parses GetHoldItems into PatronHoldItem rows.
 */
public final class SoapParser {

    /**
     * A JSON null ReadyDate stays null (not ready yet); a null ExpireDate becomes "".
     */
    public static ArrayList<PatronHoldItem> parseHoldItems(String rawJson) {
        return SoapClient.parseRows(rawJson, "JsonParse@PatronHoldItemBLO", json -> {
            PatronHoldItem hold = new PatronHoldItem();
            hold.itemNo = json.getString("ItemNo");
            hold.bibNo = json.getString("BibNo");
            hold.title = json.getString("Title");
            // Author, HoldDate and ExpireDate pass through clean, so a JSON null or the text
            // "null" becomes "" for display.
            hold.author = SoapClient.clean(json.getString("Author"));
            hold.pickupLibraryCode = json.getString("PickupLibraryCode");
            hold.pickupLibrary = json.getString("PickupLibrary");
            hold.holdDate = SoapClient.clean(json.getString("HoldDate"));
            // isNull is checked first because getString would give the text "null", so readyDate
            // holds a real null for a hold that is not ready.
            hold.readyDate = json.isNull("ReadyDate") ? null : json.getString("ReadyDate");
            hold.expiryDate = SoapClient.clean(json.getString("ExpireDate"));
            return hold;
        });
    }
}
