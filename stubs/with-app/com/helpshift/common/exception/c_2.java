// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The kinds of error that the device can end a support action with.
package com.helpshift.common.exception;

import search.SearchItem;

public enum c_2 implements SearchItem {
    NO_APPS_FOR_OPENING_ATTACHMENT
}
