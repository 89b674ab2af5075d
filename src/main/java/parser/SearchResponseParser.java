package parser;

import android.util.Log;

import model.MapInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Number clean-up for the JSON replies, and the GetMap parser.
 */
public final class SearchResponseParser {

    /**
     * Record numbers may arrive as "123", " 123 " or "123.0"; they are returned as plain digits.
     * An empty text or "null" is not a number and throws NumberFormatException.
     */
    public static String normalizeId(String value) {
        String s = value.trim().replace("\"", "");
        int dot = s.indexOf('.');
        if (dot >= 0) {
            s = s.substring(0, dot);
        }
        return String.valueOf(Long.parseLong(s));
    }

    /**
     * Counts and folder numbers as int. A missing count (empty or "null") is 0.
     */
    public static int normalizeNumber(String value) {
        if (value == null) return 0;
        String s = value.trim().replace("\"", "");
        if (s.isEmpty() || s.equalsIgnoreCase("null")) return 0;
        int dot = s.indexOf('.');
        if (dot >= 0) {
            s = s.substring(0, dot);
        }
        return Integer.parseInt(s);
    }

    /**
     * GetMap rows: MapImage, IconName, PointX, PointY and MapUrl.
     */
    public static ArrayList<MapInfo> parseMapInfos(String rawJson) {
        ArrayList<MapInfo> mapInfos = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                MapInfo map = new MapInfo();
                map.image = json.getString("MapImage");
                // A JSON null image means there is no map, so no link is shown.
                if (map.image.equals("null")) map.image = null;
                map.icon = json.getString("IconName");
                map.x = json.getString("PointX");
                map.y = json.getString("PointY");
                map.url = json.getString("MapUrl");
                mapInfos.add(map);
            }
        } catch (Exception e) {
            Log.e("JsonParse@MapBLO", e.getMessage());
        }
        return mapInfos;
    }
}
