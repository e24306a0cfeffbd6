// Stand-in for the Firebase Realtime Database (see FirebaseDatabase). The member names are the
// ones the app calls: a(listener) adds a value listener, b(listener) removes it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stubs.StubData;

public class DatabaseReference {
    private static final Set<ValueEventListener> listeners = Collections.synchronizedSet(new HashSet<ValueEventListener>());
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Adds a value listener; it hears the current value on the main thread. */
    public ValueEventListener a(final ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onDataChange(new DataSnapshot(StubData.read("database/" + path + ".json")));
                }
            }
        });
        return listener;
    }

    /** Removes a value listener. */
    public void b(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
