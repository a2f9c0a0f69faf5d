package com.sellerex.brawlstars;

/**
 * The game's build settings, read by name through GameApp.getBuildConfigFromGame.
 */
public final class BuildConfig
{
    /** The app token that analytics reports under; the Adjust stand-in sends nothing with it. */
    public static final String ADJUST_APP_TOKEN = "";
    public static final Integer BRIRODEX_LABEL = 0;

    private BuildConfig()
    {
    }
}
