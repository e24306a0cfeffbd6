// Stand-in for Firebase Instance ID, which is not served here: the app instance's id, made on first
// use; deleteInstanceId drops it (the next getId makes a new one).
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String id;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getId() {
        if (id == null) id = UUID.randomUUID().toString();
        return id;
    }

    public synchronized void deleteInstanceId() throws IOException {
        id = null;
    }
}
