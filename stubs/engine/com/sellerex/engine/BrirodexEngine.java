// Stand-in for the game engine's side of the analytics bridge: the native methods of
// BrirodexManager, which Robolectric routes here (robolectric.properties "shadows"). It keeps the
// packages that the engine is handed.
package com.sellerex.engine;

import com.sellerex.titan.BrirodexManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(BrirodexManager.class)
public class BrirodexEngine {
    public static final List<byte[]> packages = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void sendPackage(byte[] binary) {
        packages.add(binary);
    }
}
