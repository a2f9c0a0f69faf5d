// Stand-in for the game engine's side of the Facebook bridge: the native method of
// NativeFacebookManager, which Robolectric routes here (robolectric.properties "shadows"). It keeps
// what the engine was told.
package com.sellerex.engine;

import com.sellerex.titan.NativeFacebookManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(NativeFacebookManager.class)
public class FacebookEngine {
    /** The calls that reached the engine, by name. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void facebookLogout() {
        calls.add("facebookLogout");
    }
}
