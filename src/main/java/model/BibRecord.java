/*
 * Parcelable search hit. writeToParcel writes six values, and CREATOR reads them back in the same
 * order: a long, four strings, then a long.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search hit: record number, title, author and cover. totalCount is the number of hits of the
 * whole search. Travels to the detail screen as the "dataVo" extra.
 */
public class BibRecord implements Parcelable {
    public long bibNumber;
    public String title;
    public String subtitle;
    public String author;
    public String coverId;
    public long totalCount;

    /**
     * The reads must follow writeToParcel's order exactly. A new field must go in at the same
     * position in both places, or later values shift into the wrong fields.
     */
    public static final Parcelable.Creator<BibRecord> CREATOR = new Parcelable.Creator<BibRecord>() {
        @Override
        public BibRecord createFromParcel(Parcel parcel) {
            BibRecord record = new BibRecord();
            record.bibNumber = parcel.readLong();
            record.title = parcel.readString();
            record.subtitle = parcel.readString();
            record.author = parcel.readString();
            record.coverId = parcel.readString();
            record.totalCount = parcel.readLong();
            return record;
        }

        @Override
        public BibRecord[] newArray(int size) {
            return new BibRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Strings may be null; writeString and readString carry null through unchanged.
        parcel.writeLong(bibNumber);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(author);
        parcel.writeString(coverId);
        parcel.writeLong(totalCount);
    }
}
