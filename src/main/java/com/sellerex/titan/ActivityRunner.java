package com.sellerex.titan;

/**
 * Runs work on the game's view thread.
 */
public interface ActivityRunner
{
    void runOnView(Runnable runnable);
}
