// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The kinds of error that a support call can end with.
package com.helpshift.common.exception;

import search.SearchItem;

public enum a_2 implements SearchItem {
    NON_RETRIABLE, USER_PRE_CONDITION_FAILED, INVALID_AUTH_TOKEN, AUTH_TOKEN_NOT_PROVIDED, CONVERSATION_REOPEN_EXPIRED, CONVERSATION_ARCHIVED
}
