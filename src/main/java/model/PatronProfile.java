/*
 * Parcelable profile carried as one string array. writeToParcel packs the fourteen fields in a
 * fixed order, and CREATOR unpacks them by index.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The patron's editable profile, as sent to SavePatron. Travels to the edit screen as the "data"
 * extra.
 */
public class PatronProfile implements Parcelable {
    public String patronNo;
    public String barcode;
    public String patronName;
    public String citizenId;
    public String sex;
    public String email;
    public String facCode;
    public String deptCode;
    public String homeAddress;
    public String telephone;
    public String fax;
    public String recentAddress;
    public String noticeLang;
    public String titleCode;

    /**
     * Indexes 0 to 13 must match the array order in writeToParcel; a reorder on only one side
     * swaps field values without any error.
     */
    public static final Parcelable.Creator<PatronProfile> CREATOR = new Parcelable.Creator<PatronProfile>() {
        @Override
        public PatronProfile createFromParcel(Parcel parcel) {
            // An array shorter than fourteen throws ArrayIndexOutOfBoundsException; null entries
            // come back as null.
            String[] a = parcel.createStringArray();
            PatronProfile profile = new PatronProfile();
            profile.patronNo = a[0];
            profile.barcode = a[1];
            profile.patronName = a[2];
            profile.citizenId = a[3];
            // Example: sex is the fifth value written, so it is read back from a[4].
            profile.sex = a[4];
            profile.email = a[5];
            profile.facCode = a[6];
            profile.deptCode = a[7];
            profile.homeAddress = a[8];
            profile.telephone = a[9];
            profile.fax = a[10];
            profile.recentAddress = a[11];
            profile.noticeLang = a[12];
            profile.titleCode = a[13];
            return profile;
        }

        @Override
        public PatronProfile[] newArray(int size) {
            return new PatronProfile[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, since no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new field must be appended here and read at the next index, 14, in createFromParcel.
        parcel.writeStringArray(new String[] {patronNo, barcode, patronName, citizenId, sex, email,
                facCode, deptCode, homeAddress, telephone, fax, recentAddress, noticeLang, titleCode});
    }
}
