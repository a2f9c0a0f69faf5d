// Stand-in for Firebase's token service (its installation and registration servers), whose hosts
// are fixed inside the library and not reached here: Firebase messaging's blocking token request,
// which Robolectric routes here (robolectric.properties "shadows"). It answers a token made for this
// install, kept in the app's preferences, for the Firebase project's sender id.
package com.sellerex.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(FirebaseMessaging.class)
public class PushTokenService {
    @Implementation
    protected String blockingGetToken() {
        SharedPreferences install = RuntimeEnvironment.getApplication().getSharedPreferences("push_token_service", Context.MODE_PRIVATE);
        String token = install.getString("token", null);
        if (token == null) {
            token = FirebaseApp.getInstance().getOptions().getGcmSenderId() + ":" + UUID.randomUUID();
            install.edit().putString("token", token).commit();
        }
        return token;
    }
}
