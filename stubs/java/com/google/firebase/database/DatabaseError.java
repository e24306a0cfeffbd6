// Stand-in for the Firebase Realtime Database (see FirebaseDatabase); b() is the message.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
