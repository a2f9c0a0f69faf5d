// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The contact-us modes: 1 always, 2 never, 3 after viewing FAQs, 4 after an FAQ was unhelpful;
// 0, the default, means none was set, and the fallback is then to always offer contact.
package support;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class SupportDefaults {
    private SupportDefaults() {
    }

    public static final class ContactUsModes {
        public static final int DEFAULT_MODE = 0;
        public static final Integer FALLBACK_MODE = 1;
        public static final Collection<Integer> VALID_MODES = Collections.unmodifiableList(Arrays.asList(1, 2, 3, 4));

        private ContactUsModes() {
        }
    }
}
