package parser;

import android.util.Log;

import model.SelectableItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the patron's current loans (GetCheckedOutItems) for one ticket.
 */
public final class Detector {
    public String ticket;

    public Detector(String serviceUrl, String ticket) {
        this.ticket = ticket;
    }

    /**
     * Rows: ItemNo, Barcode, CallNo, Title, Author and DueDate. Every item starts unticked.
     */
    public ArrayList<SelectableItem> parseCheckedOutItems(String rawJson) {
        ArrayList<SelectableItem> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                SelectableItem item = new SelectableItem();
                item.itemNo = json.getString("ItemNo");
                item.barcode = json.getString("Barcode");
                item.callNumber = json.getString("CallNo");
                item.title = json.getString("Title");
                item.author = json.getString("Author");
                if (item.author.equalsIgnoreCase("null")) item.author = "";
                item.dueDate = json.getString("DueDate");
                item.checked = false;
                items.add(item);
            }
        } catch (Exception e) {
            Log.e("JsonParse@PatronChkOutBLO", e.getMessage());
        }
        return items;
    }
}
