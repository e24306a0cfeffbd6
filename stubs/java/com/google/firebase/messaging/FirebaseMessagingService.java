// Stand-in for Firebase Cloud Messaging's service, which is not served here: a plain Service whose
// callbacks the app overrides. No message arrives by itself; a test delivers one by calling
// onMessageReceived with a RemoteMessage (see RemoteMessage.Builder), and a new token by onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }
}
