/*
 * Holds one catalogue search with its limits and moves it between screens as a Parcelable.
 * writeToParcel writes the twelve text fields as one string array followed by currentPage and
 * pageSize, and CREATOR reads them back in that same order by array index. A new field must go
 * into the array and the index reads at the same position, or values land in the wrong fields.
 */
package search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A catalogue search: the query, the search field code ("ti=") and its label, the limits, and the
 * record window (currentPage = first record, pageSize = last record). Travels as the
 * "SearchCollection" extra.
 */
public class SearchCollection implements Parcelable {
    /**
     * The defaults describe an empty title search with no limits, since SearchParser reads "All"
     * as no limit.
     */
    public String query = "";
    public String searchType = "ti=";
    public String searchTypeLabel = "Title";
    public String materialType = "All";
    public String country = "All";
    public String language = "All";
    public String library = "All";
    public String location = "All";
    public String nature = "All";
    public String startYear = "All";
    public String endYear = "All";
    public String collection = "All";
    /**
     * With the defaults the record window runs from record 1 to record 10.
     */
    public int currentPage = 1;
    public int pageSize = 10;

    public static final Parcelable.Creator<SearchCollection> CREATOR = new Parcelable.Creator<SearchCollection>() {
        @Override
        public SearchCollection createFromParcel(Parcel parcel) {
            // Each index here must match the position of that field in the array written by
            // writeToParcel.
            String[] a = parcel.createStringArray();
            SearchCollection sc = new SearchCollection();
            sc.query = a[0];
            sc.searchType = a[1];
            sc.searchTypeLabel = a[2];
            sc.materialType = a[3];
            sc.country = a[4];
            sc.language = a[5];
            sc.library = a[6];
            sc.location = a[7];
            sc.nature = a[8];
            sc.startYear = a[9];
            sc.endYear = a[10];
            sc.collection = a[11];
            // The two ints are read after the array, in the order they were written.
            sc.currentPage = parcel.readInt();
            sc.pageSize = parcel.readInt();
            return sc;
        }

        @Override
        public SearchCollection[] newArray(int size) {
            return new SearchCollection[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringArray(new String[] {query, searchType, searchTypeLabel, materialType, country, language,
                library, location, nature, startYear, endYear, collection});
        parcel.writeInt(currentPage);
        parcel.writeInt(pageSize);
    }
}
