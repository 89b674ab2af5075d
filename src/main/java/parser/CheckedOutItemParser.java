/*
 * Turns a GetCheckedOutItems JSON reply into SelectableItem rows through SoapClient.parseRows, one
 * item per array element; the stored ticket plays no part in the parse.
 */
package parser;

import util.SoapClient;

import model.SelectableItem;

import java.util.ArrayList;

/**
 * Reads the patron's current loans (GetCheckedOutItems) for one ticket.
 */
public final class CheckedOutItemParser {
    public String ticket;

    public CheckedOutItemParser(String serviceUrl, String ticket) {
        this.ticket = ticket;
    }

    /**
     * Rows: ItemNo, Barcode, CallNo, Title, Author and DueDate. Every item starts unticked.
     */
    public ArrayList<SelectableItem> parseCheckedOutItems(String rawJson) {
        // A row without any of these keys makes getString throw; parseRows logs it and returns the
        // items read before that row.
        return SoapClient.parseRows(rawJson, "JsonParse@PatronChkOutBLO", json -> {
            SelectableItem item = new SelectableItem();
            item.itemNo = json.getString("ItemNo");
            item.barcode = json.getString("Barcode");
            item.callNumber = json.getString("CallNo");
            item.title = json.getString("Title");
            // Only Author goes through clean, so a JSON null author shows as "" while the other
            // fields keep the text getString gives.
            item.author = SoapClient.clean(json.getString("Author"));
            item.dueDate = json.getString("DueDate");
            item.checked = false;
            return item;
        });
    }
}
