// Stands in for com.google.firebase.messaging.FirebaseMessagingService from Firebase Cloud Messaging
// (firebase-messaging; see the README for why the real package is not used yet). Without Play
// services nothing delivers messages; the service hands what it is given to its subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
