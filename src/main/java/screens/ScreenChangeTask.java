/*
 * Records a screen as the client's current one only when run, on whatever thread runs it.
 */
package screens;

import app.tasks2.ScreenInfo;

/**
 * Tells the measurement service client which screen is current.
 */
public class ScreenChangeTask implements Runnable {
    public final com.google.android.gms.measurement.internal.k_2 client;
    public final ScreenInfo screen;

    public ScreenChangeTask(com.google.android.gms.measurement.internal.k_2 client, ScreenInfo screen) {
        this.client = client;
        this.screen = screen;
    }

    @Override
    public void run() {
        // Overwrites whatever screen was set before.
        client.currentScreen = screen;
    }
}
