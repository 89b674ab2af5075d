/*
 * Parcelable.Creator whose behaviour is chosen by the type id given at construction. Id 26
 * rebuilds a BibListVo and 27 a PatronEditInfoVo. Any other id yields null from createFromParcel
 * and a plain Object array from newArray. Both branches read one string array and assign fields by
 * index.
 */
package parcel;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import talraria.alist4.m_opac2.models.BibListVo;
import talraria.alist4.m_opac2.models.PatronEditInfoVo;

/**
 * Parcelable.Creator shared by the value objects; the type id picks which one it rebuilds.
 * Each reader mirrors the string array its class writes in writeToParcel.
 */
public final class ModelCreator implements Parcelable.Creator {
    public final int type;

    public ModelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Read before the switch, so even an unknown type consumes one string array from the
        // parcel.
        String[] a = parcel.createStringArray();
        switch (this.type) {
            case 26: {
                BibListVo vo = new BibListVo();
                // Numeric fields travel as text; a null or non-numeric entry throws
                // NumberFormatException.
                vo.bibId = Long.parseLong(a[0]);
                vo.itemId = Long.parseLong(a[1]);
                vo.title = a[2];
                vo.author = a[3];
                vo.publisher = a[4];
                vo.timestamp = Long.parseLong(a[5]);
                // A null or empty cover string means there is no image.
                if (a[6] == null || a[6].isEmpty()) {
                    vo.coverImage = null;
                } else {
                    // The text is Base64-decoded into bytes and then into a Bitmap;
                    // decodeByteArray returns null for bytes it cannot decode.
                    byte[] bytes = Base64.decode(a[6], Base64.DEFAULT);
                    vo.coverImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                return vo;
            }
            case 27: {
                // Wire order: patronId, email, phone, mobile, address, city, postalCode, state,
                // country, birthday, gender, barcode, name, occupation, note, remark.
                PatronEditInfoVo vo = new PatronEditInfoVo(0);
                // Indexes 0 to 15 follow the wire order above; an array shorter than sixteen
                // throws ArrayIndexOutOfBoundsException.
                vo.patronId = a[0];
                vo.email = a[1];
                vo.phone = a[2];
                vo.mobile = a[3];
                vo.address = a[4];
                vo.city = a[5];
                vo.postalCode = a[6];
                vo.state = a[7];
                vo.country = a[8];
                vo.birthday = a[9];
                vo.gender = a[10];
                vo.barcode = a[11];
                vo.name = a[12];
                vo.occupation = a[13];
                vo.note = a[14];
                vo.remark = a[15];
                return vo;
            }
            default:
                return null;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // The array element type matches the object type that createFromParcel builds for the same
        // id.
        switch (this.type) {
            case 26:
                return new BibListVo[size];
            case 27:
                return new PatronEditInfoVo[size];
            default:
                return new Object[size];
        }
    }
}
