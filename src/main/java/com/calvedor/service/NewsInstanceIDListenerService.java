package com.calvedor.service;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Called on every token refresh, including the first token, and passes the token on to
 * sendRegistrationToServer.
 */
public class NewsInstanceIDListenerService extends FirebaseMessagingService {
    private static final String TAG = "GCM";

    /**
     * Called if the token is updated. Note that this is also called when the token
     * is initially generated.
     */
    @Override
    public void onNewToken(String s) {
        // If necessary send token to application server.
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String s) {
    }
}
