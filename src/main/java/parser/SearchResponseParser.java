/*
 * Normalises numeric text from the JSON replies and parses GetMap replies into MapInfo rows.
 * normalizeId and normalizeNumber share digits, which drops quotes and any decimal part before
 * parsing, so "123.0" reads as 123 in both.
 */
package parser;

import util.SoapClient;

import model.MapInfo;

import java.util.ArrayList;

/**
 * Number clean-up for the JSON replies, and the GetMap parser.
 */
public final class SearchResponseParser {

    /**
     * Record numbers may arrive as "123", " 123 " or "123.0"; they are returned as plain digits.
     * An empty text or "null" is not a number and throws NumberFormatException.
     */
    public static String normalizeId(String value) {
        // Parsing and printing again also drops leading zeros, so "007" gives "7".
        return String.valueOf(Long.parseLong(digits(value)));
    }

    private static String digits(String value) {
        // Quotes are removed and the text is cut at the first dot, so a quoted 45.00 with spaces
        // around it gives "45"; a null value throws NullPointerException.
        String s = value.trim().replace("\"", "");
        int dot = s.indexOf('.');
        return dot < 0 ? s : s.substring(0, dot);
    }

    /**
     * Counts and folder numbers as int. A missing count (empty or "null") is 0.
     */
    public static int normalizeNumber(String value) {
        if (value == null) return 0;
        String s = digits(value);
        // Text that is still not digits, such as "abc", or a number past the int range throws
        // NumberFormatException.
        return s.isEmpty() || s.equalsIgnoreCase("null") ? 0 : Integer.parseInt(s);
    }

    /**
     * GetMap rows: MapImage, IconName, PointX, PointY and MapUrl.
     */
    public static ArrayList<MapInfo> parseMapInfos(String rawJson) {
        return SoapClient.parseRows(rawJson, "JsonParse@MapBLO", json -> {
            MapInfo map = new MapInfo();
            map.image = json.getString("MapImage");
            // A JSON null image means there is no map, so no link is shown.
            if (map.image.equals("null")) map.image = null;
            map.icon = json.getString("IconName");
            map.x = json.getString("PointX");
            map.y = json.getString("PointY");
            map.url = json.getString("MapUrl");
            return map;
        });
    }
}
