// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// A value that hands out an independent copy of itself.
package com.helpshift.util;

public interface i_2 {
    Object a();
}
