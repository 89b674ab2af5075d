/*
 * Checks that each model class passed between screens keeps every public field value after being
 * written to a Parcel and read back through its CREATOR.
 */
package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import model.BibRecord;
import model.PatronProfile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import search.SearchCollection;
import talraria.alist4.m_opac2.models.BibListVo;
import talraria.alist4.m_opac2.models.PatronEditInfoVo;

/** The values that travel between screens in intent extras keep every field through a Parcel, as on a device. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    @Test
    public void extrasSurviveAParcel() throws Exception {
        roundTrip(new SearchCollection(), SearchCollection.CREATOR);
        roundTrip(new BibRecord(), BibRecord.CREATOR);
        roundTrip(new PatronProfile(), PatronProfile.CREATOR);
        roundTrip(new BibListVo(), BibListVo.CREATOR);
        roundTrip(new PatronEditInfoVo(0), PatronEditInfoVo.CREATOR);
    }

    /** Gives each field its own value, writes and reads the object back, and compares field by field. */
    static void roundTrip(Parcelable value, Parcelable.Creator<?> creator) throws Exception {
        // n numbers the non-static, non-final public fields in visiting order, so each gets a
        // distinct value. For example, a String field named title in third place becomes
        // "title-3", and an int in fifth place becomes 105.
        int n = 0;
        // getFields returns only public fields, inherited ones included. Fields of other types
        // keep their defaults but are still compared below.
        for (Field f : value.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            n++;
            if (f.getType() == String.class) f.set(value, f.getName() + "-" + n);
            else if (f.getType() == int.class) f.setInt(value, 100 + n);
            else if (f.getType() == long.class) f.setLong(value, 1000L + n);
        }
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes the CREATOR read from the start of what was just written,
        // not from its end.
        parcel.setDataPosition(0);
        Object copy = creator.createFromParcel(parcel);
        for (Field f : value.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            // The message names the class and field, so a field skipped or read in the wrong order
            // shows up by name.
            assertEquals(value.getClass().getSimpleName() + "." + f.getName(), f.get(value), f.get(copy));
        }
    }
}
