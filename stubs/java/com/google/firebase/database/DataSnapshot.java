// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a value's JSON, mapped with
// Gson. a() is the untyped value, as the app calls it.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {
    private final String json;

    DataSnapshot(String json) {
        this.json = json;
    }

    public Object a() {
        return json == null ? null : new Gson().fromJson(json, Object.class);
    }

    public <T> T getValue(Class<T> type) {
        return json == null ? null : new Gson().fromJson(json, type);
    }
}
