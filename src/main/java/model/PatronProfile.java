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
    public String expireDate;
    public String patronName;
    public String citizenId;
    public String sex;
    public String email;
    public String facCode;
    public String deptCode;
    public String homeAddress;
    public String telephone;
    public String username;
    public String fax;
    public String recentAddress;
    public String noticeLang;
    public String titleCode;

    public static final Parcelable.Creator<PatronProfile> CREATOR = new Parcelable.Creator<PatronProfile>() {
        @Override
        public PatronProfile createFromParcel(Parcel parcel) {
            String[] a = parcel.createStringArray();
            PatronProfile profile = new PatronProfile();
            profile.patronNo = a[0];
            profile.barcode = a[1];
            profile.expireDate = a[2];
            profile.patronName = a[3];
            profile.citizenId = a[4];
            profile.sex = a[5];
            profile.email = a[6];
            profile.facCode = a[7];
            profile.deptCode = a[8];
            profile.homeAddress = a[9];
            profile.telephone = a[10];
            profile.username = a[11];
            profile.fax = a[12];
            profile.recentAddress = a[13];
            profile.noticeLang = a[14];
            profile.titleCode = a[15];
            return profile;
        }

        @Override
        public PatronProfile[] newArray(int size) {
            return new PatronProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringArray(new String[] {patronNo, barcode, expireDate, patronName, citizenId, sex, email,
                facCode, deptCode, homeAddress, telephone, username, fax, recentAddress, noticeLang, titleCode});
    }
}
