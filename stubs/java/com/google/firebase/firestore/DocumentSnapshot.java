// Stand-in for Cloud Firestore (see FirebaseFirestore): a document's JSON, mapped with Gson.
package com.google.firebase.firestore;

import com.google.gson.Gson;

public class DocumentSnapshot {
    private final String json;

    DocumentSnapshot(String json) {
        this.json = json;
    }

    public boolean exists() {
        return json != null;
    }

    public <T> T toObject(Class<T> type) {
        return json == null ? null : new Gson().fromJson(json, type);
    }
}
