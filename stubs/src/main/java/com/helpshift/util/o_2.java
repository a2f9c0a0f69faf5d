// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The image types that the support screens show.
package com.helpshift.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class o_2 {
    public static final Set<String> a = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("image/jpeg", "image/png", "image/gif", "image/bmp", "image/webp")));

    private o_2() {
    }
}
