// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The platform the SDK runs on, and its session listener.
package support;

import com.helpshift.f_2;

public final class PlatformInfo {
    private PlatformInfo() {
    }

    public static final class Android {
        public static final String NAME = "android";

        private Android() {
        }
    }

    public interface SessionListener {
        void sessionBegan();

        void sessionEnded();

        void authenticationFailed(f_2 user, Object reason);
    }
}
