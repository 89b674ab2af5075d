/*
 * Holds one bibliographic list entry: two ids, title, author, publisher, a timestamp and an
 * optional cover bitmap. It is flattened into a Parcel as one string array, with the bitmap turned
 * into text first.
 */
package talraria.alist4.m_opac2.models;

import parcel.ModelCreator;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import model.BaseModel;

public class BibListVo extends BaseModel implements Parcelable {
    public long bibId;         //bibliographic ID
    public long itemId;
    public String title;        //書名
    public String author;       //作者
    public String publisher;    //出版者
    public long timestamp;
    public Bitmap coverImage;

    /**
     * The creator is a ModelCreator built with 26, and it is what rebuilds objects from a Parcel.
     */
    public static final Parcelable.Creator<BibListVo> CREATOR = new ModelCreator(26);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The cover image is sent as a Base64-encoded JPEG, or an empty string when absent
        String cover_image = "";
        if (this.coverImage == null) cover_image = "";
        else {
            ByteArrayOutputStream bYtE = new ByteArrayOutputStream();
            this.coverImage.compress(Bitmap.CompressFormat.JPEG, 100, bYtE);
            // Flag 0 is Base64.DEFAULT, so long encoded images contain line breaks.
            cover_image = android.util.Base64.encodeToString(bYtE.toByteArray(), 0);
        }

        // The reader depends on this index order. Numbers become decimal text, so a bibId of 42 is
        // stored as "42", and a null title goes in as a null element.
        String [] _data = {String.valueOf(this.bibId), String.valueOf(this.itemId), this.title, this.author, this.publisher, String.valueOf(this.timestamp), cover_image};
        parcel.writeStringArray(_data);
    }

}
