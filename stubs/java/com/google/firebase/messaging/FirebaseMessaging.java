package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging: topic subscriptions. There is no push server here, so a
 * subscription reaches nobody; pushes are handed to the service as RemoteMessages.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Empty; the SDK subscribes through the FCM server.
     */
    public void subscribeToTopic(String topic) {
    }
}
