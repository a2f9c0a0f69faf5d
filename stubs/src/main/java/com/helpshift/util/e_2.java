// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Copies a list: each item that can copy itself (i_2) is copied, the others are shared.
package com.helpshift.util;

import java.util.ArrayList;
import java.util.List;

public final class e_2 {
    private e_2() {
    }

    public static ArrayList a(List<?> list) {
        ArrayList copy = new ArrayList(list.size());
        for (Object item : list) {
            copy.add(item instanceof i_2 ? ((i_2) item).a() : item);
        }
        return copy;
    }
}
