package soap;

import android.util.Log;

import model.PatronHoldItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses GetHoldItems into PatronHoldItem rows.
 */
public final class SoapParser {

    /**
     * A JSON null ReadyDate stays null (not ready yet); a null ExpireDate becomes "".
     */
    public static ArrayList<PatronHoldItem> parseHoldItems(String rawJson) {
        ArrayList<PatronHoldItem> holds = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                PatronHoldItem hold = new PatronHoldItem();
                hold.itemNo = json.getString("ItemNo");
                hold.bibNo = json.getString("BibNo");
                hold.title = json.getString("Title");
                hold.author = json.getString("Author");
                if (hold.author.equalsIgnoreCase("null")) hold.author = "";
                hold.pickupLibraryCode = json.getString("PickupLibraryCode");
                hold.pickupLibrary = json.getString("PickupLibrary");
                hold.holdDate = json.getString("HoldDate");
                if (hold.holdDate.equalsIgnoreCase("null")) hold.holdDate = "";
                hold.readyDate = json.isNull("ReadyDate") ? null : json.getString("ReadyDate");
                hold.expiryDate = json.getString("ExpireDate");
                if (hold.expiryDate.equalsIgnoreCase("null")) hold.expiryDate = "";
                holds.add(hold);
            }
        } catch (Exception e) {
            Log.e("JsonParse@PatronHoldItemBLO", e.getMessage());
        }
        return holds;
    }
}
