package conversation;

import feedback.CsatConfig;

/**
 * A screen that loads the rating's settings before it asks for a rating: its conversation's
 * view-model, the settings that apply and those still to come, and whether it loads.
 */
public abstract class LoginRequester {
    public ConversationController controller;
    public CsatConfig csatConfig;
    public CsatConfig pendingConfig;
    public boolean loading;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Forgets the settings, so that they are loaded again. */
    public void reset() {
        csatConfig = null;
        pendingConfig = null;
    }

    /** The screen follows the settings. */
    public abstract void applyConfig(CsatConfig config);

    /** Those who wait for the settings hear them. */
    public abstract void notifyConfig(CsatConfig config);
}
