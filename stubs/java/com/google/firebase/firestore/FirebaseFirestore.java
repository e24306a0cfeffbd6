// Stand-in for Cloud Firestore, which is not served here: a document is the JSON file
// firestore/<collection>/<document>.json in the stand-ins' data folder (stubs.StubData).
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }
}
