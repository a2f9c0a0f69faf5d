/*
 * Converts small 1-based integer codes to names or other numbers and back, and lazily builds
 * shared identity arrays {1, ..., n} that the name lookups scan. A lookup such as
 * messageTypeFromName walks a copy of its cache and compares each code's name with the input,
 * returning a fallback code when nothing matches. Several switches throw NullPointerException
 * through `throw null` for an unknown code, while indexToValue returns 0 instead. Each cache
 * getter is synchronized on the class and builds its array only once, and every caller then
 * receives that same array.
 */
package solver;

public class EnumMappings {

    /**
     * Maps 0..5 to one more than itself (0 → 1, 5 → 6); any other input, negatives included,
     * yields 0 rather than throwing.
     */
    public static int indexToValue(int n) {
        switch (n) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Converts a 1-based code to a 0-based index by subtracting one; code 0 is rejected with a
     * NullPointerException, while negatives pass straight through (−1 → −2).
     */
    public static int ordinalToIndex(int n) {
        if (n == 0) {
            throw null;
        }
        return n - 1;
    }

    /**
     * Returns ten times the code for 1..23 (7 → 70); 0, negatives and anything above 23 throw
     * NullPointerException.
     */
    public static int toPriority(int p) {
        switch (p) {
            case 1:
                return 10;
            case 2:
                return 20;
            case 3:
                return 30;
            case 4:
                return 40;
            case 5:
                return 50;
            case 6:
                return 60;
            case 7:
                return 70;
            case 8:
                return 80;
            case 9:
                return 90;
            case 10:
                return 100;
            case 11:
                return 110;
            case 12:
                return 120;
            case 13:
                return 130;
            case 14:
                return 140;
            case 15:
                return 150;
            case 16:
                return 160;
            case 17:
                return 170;
            case 18:
                return 180;
            case 19:
                return 190;
            case 20:
                return 200;
            case 21:
                return 210;
            case 22:
                return 220;
            case 23:
                return 230;
            default:
                throw null;
        }
    }

    // Returns {1, 2, ..., n}.
    public static int[] createIdentityArray(int n) {
        // n must be non-negative: a negative n fails here with NegativeArraySizeException, and 0
        // gives an empty array.
        int[] a = new int[n];
        // The index a[i] is evaluated before ++i runs, so each slot gets its own index plus one.
        // For n = 3 the steps are a[0] = 1, a[1] = 2, a[2] = 3, and then i = 3 ends the loop.
        for (int i = 0; i < n; a[i] = ++i) ;
        return a;
    }

    /**
     * Builds {1, 2, 3, 4} on the first call and returns that same array afterwards; the
     * class-level lock makes concurrent first calls build it only once. Callers receive the shared
     * array itself, so writing into it changes what every later caller sees.
     */
    public static synchronized int[] getClearedUserSyncStateCache() {
        return clearedUserSyncStateCache != null
            ? clearedUserSyncStateCache : (clearedUserSyncStateCache = createIdentityArray(4));
    }

    /**
     * Null until the getter first runs; because it is public, it can also be read or replaced
     * without the lock.
     */
    public static int[] clearedUserSyncStateCache;

    /**
     * Same lazy pattern, also of size 4; findEnableContactUs scans this array.
     */
    public static synchronized int[] getEnableContactUsCache() {
        return enableContactUsCache != null
            ? enableContactUsCache : (enableContactUsCache = createIdentityArray(4));
    }

    public static int[] enableContactUsCache;

    /**
     * Lazily built {1, 2, 3, 4}; authorRoleFromName scans it, so its length limits the role codes
     * that lookup can return.
     */
    public static synchronized int[] getAuthorRoleCache() {
        return authorRoleCache != null
            ? authorRoleCache : (authorRoleCache = createIdentityArray(4));
    }

    /**
     * Returns the code whose 0-based index equals n, which is n + 1 for n in 0..3 (n = 2 → 3) and
     * 0 for any other n. Because the cache starts at 1, ordinalToIndex never receives the 0 that
     * would make it throw.
     */
    public static int findEnableContactUs(int n) {
        for (int i : getEnableContactUsCache().clone()) if (ordinalToIndex(i) == n) return i;
        return 0;
    }

    public static int[] authorRoleCache;

    /**
     * Lazily built {1, ..., 30}, one entry per case of messageTypeName, so messageTypeFromName can
     * reach every name.
     */
    public static synchronized int[] getMessageTypeCache() {
        return messageTypeCache != null
            ? messageTypeCache : (messageTypeCache = createIdentityArray(30));
    }

    public static int[] messageTypeCache;

    /**
     * Lazily built {1, 2, 3, 4}, matching the four codes conversationCsatStateName accepts.
     */
    public static synchronized int[] getConversationCsatStateCache() {
        return conversationCsatStateCache != null
            ? conversationCsatStateCache
            : (conversationCsatStateCache = createIdentityArray(4));
    }

    public static int[] conversationCsatStateCache;

    /**
     * Lazily built {1, 2}, covering only the first two of the codes redactionTypeName accepts.
     */
    public static synchronized int[] getRedactionTypeCache() {
        return redactionTypeCache != null
            ? redactionTypeCache : (redactionTypeCache = createIdentityArray(2));
    }

    public static int[] redactionTypeCache;

    /**
     * Lazily built {1, ..., 23} under the class lock, like the other caches.
     */
    public static synchronized int[] getMessageViewTypeCache() {
        return messageViewTypeCache != null
            ? messageViewTypeCache : (messageViewTypeCache = createIdentityArray(23));
    }

    public static int[] messageViewTypeCache;

    /**
     * Matches the four names exactly and case-sensitively to codes 1..4 in order ("BYTE" → 3).
     * Null fails first with its own NullPointerException message, and any other string, lowercase
     * "auto" included, throws IllegalArgumentException with the rejected string appended to the
     * message.
     */
    public static int compactionFromName(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("AUTO")) return 1;
        if (name.equals("TEXT")) return 2;
        if (name.equals("BYTE")) return 3;
        if (name.equals("NUMERIC")) return 4;
        throw new IllegalArgumentException("No enum constant com.google.zxing.pdf417.encoder.Compaction.".concat(name));
    }

    /**
     * Plain equality of two codes, except that a first argument of 0 throws NullPointerException;
     * a second argument of 0 simply compares unequal to any nonzero a.
     */
    public static boolean equalsOrdinal(int a, int b) {
        if (a == 0) throw null;
        return a == b;
    }

    /**
     * The explicit names take precedence: "pill" → 1 and "picker" → 2. Any other name, null
     * included because equals is called on the literal, falls back to the count i, where 5 or less
     * gives 1 and more gives 2, so ("other", 7) → 2. These codes are the ones inputTypeName
     * accepts.
     */
    public static int inputTypeFor(String n, int i) {
        return "pill".equals(n)
            ? 1 : "picker".equals(n) ? 2 : i <= 5 ? 1 : 2;
    }

    /**
     * Linear scan of codes 1..30 that compares each messageTypeName against r; the first match
     * wins, and a null or unknown r returns 0, which messageTypeName itself rejects.
     */
    public static int messageTypeFromName(String r) {
        for (int i : getMessageTypeCache().clone())
            if (messageTypeName(i).equals(r)) return i;
        return 0;
    }

    /**
     * Scans codes 1..4 in order and returns the first whose name equals r ("local_user" → 4); when
     * nothing matches, the fallback is code 3 rather than 0.
     */
    public static int authorRoleFromName(String r) {
        for (int i : getAuthorRoleCache().clone())
            if (authorRoleName(i).equals(r)) return i;
        return 3;
    }

    /**
     * Inverse of the first two branches of inputTypeFor; any code other than 1 or 2 throws
     * NullPointerException.
     */
    public static String inputTypeName(int n) {
        switch (n) {
            case 1:
                return "pill";
            case 2:
                return "picker";
            default:
                throw null;
        }
    }

    /**
     * Codes 1..4 map to the four states; any other code throws NullPointerException.
     */
    public static String conversationCsatStateName(int n) {
        switch (n) {
            case 1:

                return "NONE";
            case 2:

                return "SUBMITTED_NOT_SYNCED";
            case 3:

                return "SUBMITTED_SYNCED";
            case 4:

                return "EXPIRED";
            default:
                throw null;
        }
    }

    /**
     * Accepts codes 1..32 and throws NullPointerException for anything else.
     */
    public static String redactionTypeName(int n) {
        switch (n) {
            case 1:

                return "";
            case 2:

                return "";
            case 3:

                return "";
            case 4:

                return "";
            case 5:

                return "";
            case 6:

                return "";
            case 7:

                return "";
            case 8:

                return "";
            case 9:

                return "";
            case 10:

                return "";
            case 11:

                return "";
            case 12:

                return "";
            case 13:

                return "";
            case 14:

                return "";
            case 15:

                return "";
            case 16:

                return "";
            case 17:

                return "";
            case 18:

                return "";
            case 19:

                return "";
            case 20:

                return "";
            case 21:

                return "";
            case 22:

                return "";
            case 23:

                return "";
            case 24:

                return "";
            case 25:

                return "";
            case 26:

                return "";
            case 27:

                return "its";
            case 28:

                return "";
            case 29:

                return "";
            case 30:

                return "sisr";
            case 31:

                return "";
            case 32:

                return "";
            default:
                throw null;
        }
    }

    /**
     * Accepts codes 1..4 and throws NullPointerException otherwise; authorRoleFromName only passes
     * its cached codes 1..4, so its scan never throws here.
     */
    public static String authorRoleName(int n) {
        switch (n) {
            case 1:

                return "";
            case 2:

                return "";
            case 3:

                return "";
            case 4:

                return "local_user";
            default:
                throw null;
        }
    }

    /**
     * Each of codes 1..30 maps to a name; 0 and anything above 30 throw NullPointerException,
     * which messageTypeFromName never triggers because it scans only its cached codes 1..30.
     */
    public static String messageTypeName(int n) {
        switch (n) {
            case 1:

                return "mobile_text";
            case 2:

                return "admin_text";
            case 3:

                return "accepted_app_review";
            case 4:

                return "request_app_review";
            case 5:

                return "followup_accepted";
            case 6:

                return "followup_rejected";
            case 7:

                return "confirmation_accepted";
            case 8:

                return "confirmation_rejected";
            case 9:

                return "screenshot";
            case 10:

                return "request_screenshot";
            case 11:

                return "admin_attachment";
            case 12:

                return "admin_image_attachment";
            case 13:

                return "request_for_reopen";
            case 14:

                return "admin_text_with_text_input";
            case 15:

                return "admin_text_with_option_input";
            case 16:

                return "";
            case 17:

                return "faq_list_with_option_input";
            case 18:

                return "option_input";
            case 19:

                return "unsupported_admin_message_with_input";
            case 20:

                return "admin_bot_control";
            case 21:

                return "user_bot_control";
            case 22:

                return "mobile_response_for_text_input";
            case 23:

                return "mobile_response_for_option_input";
            case 24:

                return "system_date";
            case 25:

                return "system_divider";
            case 26:

                return "system_publish_id";
            case 27:

                return "system_conv_redacted";
            case 28:

                return "user_attachment";
            case 29:

                return "admin_action_card";
            case 30:

                return "user_smart_intent";
            default:
                throw null;
        }
    }
}
