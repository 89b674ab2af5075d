// Compile-only stand-in for an outside-library type (Material ChipGroup) named by merged class CheckedChangeListener (default).
package com.google.android.material.chip;

import java.util.ArrayList;
import java.util.List;

public class ChipGroup {
    public boolean u;
    public boolean q;
    public boolean p;
    public int t;

    public List<Integer> getCheckedChipIds() {
        // Always empty here, while ChipGroup lists the checked chips.
        return new ArrayList<>();
    }

    public void c(int id, boolean checked) {
    }

    public static void a(ChipGroup group, int id) {
    }
}
