package prefer;

import android.util.Log;

import model.PreferredSearch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses GetPreferedSearch: SearchID, SearchTerm, SearchType, SearchTypeName and IsSendMail.
 */
public final class PreferSearchParser {

    public static ArrayList<PreferredSearch> parse(String rawJson) {
        ArrayList<PreferredSearch> searches = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                PreferredSearch search = new PreferredSearch();
                search.searchId = json.getString("SearchID");
                search.term = json.getString("SearchTerm");
                search.title = search.term;
                search.type = json.getString("SearchType");
                search.keyword = json.getString("SearchTypeName");
                search.sendMail = json.getString("IsSendMail");
                searches.add(search);
            }
        } catch (Exception e) {
            Log.e("JsonParse@PreferredSearchBLO", e.getMessage());
        }
        return searches;
    }
}
