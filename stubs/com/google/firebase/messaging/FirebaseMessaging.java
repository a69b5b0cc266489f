// Stands in for com.google.firebase.messaging.FirebaseMessaging from Firebase Cloud Messaging
// (firebase-messaging, not served by Maven Central). Without Play services there is no push
// registration here, so asking for a token fails.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Task.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
    }
}
