/*
 * Listener for observation packages from the Adjust SDK. The constructor keeps nothing, so
 * forwarding goes through the static BrirodexManager.game and BrirodexManager.sendPackage.
 */
package com.sellerex.titan;

import com.adjust.sdk.ObservationPackage;
import com.adjust.sdk.OnObservationPackageListener;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Serializes each observation package to JSON, gzips it, and hands the bytes to BrirodexManager
 * through runOnView.
 */
public class ObservationPackageSender implements OnObservationPackageListener {

    public ObservationPackageSender(final BrirodexManager brirodexManager) {

    }

    @Override
    public void sendPackage(ObservationPackage adjustOPackage) {
        // An IOException drops that package without sending anything.
        try {
            String json = new Gson().toJson(adjustOPackage);

            // The JSON length is only the starting capacity; the buffer grows if the compressed
            // bytes need more room.
            ByteArrayOutputStream o = new ByteArrayOutputStream(json.length());
            GZIPOutputStream g = new GZIPOutputStream(o);
            // getBytes uses the platform default charset, which on Android is UTF-8.
            g.write(json.getBytes());
            // Closing the gzip stream writes the trailer, so it must happen before toByteArray or
            // the bytes would be incomplete.
            g.close();

            // ok, transmit data
            final byte[] bs = o.toByteArray();
            o.close();

            BrirodexManager.game.runOnView(new Runnable() {
                public void run()
                {
                    BrirodexManager.sendPackage(bs);
                }
            });
        } catch (IOException ex) {}
    }
}
