// Stand-in for the Firebase Realtime Database, which is not served here: the value at a path is
// the JSON file database/<path>.json in the stand-ins' data folder (stubs.StubData).
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
