package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (not served here at any version that has it): the app
 * instance's registration token, made here once and kept for the process.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    /**
     * Random per process; Firebase issues real tokens server-side.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
