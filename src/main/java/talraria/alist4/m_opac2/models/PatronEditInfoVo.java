/*
 * Holds editable patron profile fields, all strings, and writes them into a Parcel as a single
 * array of 16 strings. The no-argument constructor fills every field with an empty string. The int
 * constructor leaves every field null, so what gets parcelled depends on which constructor was
 * used and on any later assignments.
 */
package talraria.alist4.m_opac2.models;

import parcel.ModelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import model.BaseModel;

public class PatronEditInfoVo extends BaseModel implements Parcelable {
    public String patronId;
    public String barcode;
    public String name;

    public String email;
    public String phone;
    public String mobile;

    public String address;
    public String city;
    public String postalCode;
    public String state;
    public String country;

    public String birthday;
    public String gender;

    public String occupation;
    public String note;
    public String remark;


    /**
     * The ModelCreator gets 27 here; BibListVo uses 26.
     */
    public static final Parcelable.Creator<PatronEditInfoVo> CREATOR = new ModelCreator(27);

    public PatronEditInfoVo() {
        patronId = "";
        barcode = "";
        name = "";
        email = "";
        phone = "";
        mobile = "";
        address = "";
        city = "";
        postalCode = "";
        state = "";
        country = "";
        birthday = "";
        gender = "";
        occupation = "";
        note = "";
        remark = "";
    }

    // Leaves all fields unset (null)
    public PatronEditInfoVo(int i) {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The array order is not the declaration order. barcode and name sit at indices 11 and 12,
        // after gender, so any reader or change must keep this exact order. Any field left null is
        // written as a null element.
        String [] _data = {this.patronId, this.email, this.phone, this.mobile, this.address, this.city, this.postalCode, this.state, this.country, this.birthday, this.gender, this.barcode, this.name, this.occupation, this.note, this.remark};

        parcel.writeStringArray(_data);
    }

}
