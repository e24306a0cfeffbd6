// Stand-in for Firebase Authentication, a sign-in service that can't be had here. The member names
// are the ones the app calls: a() is the current user, e() signs in anonymously.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private AuthResult user;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public AuthResult a() {
        return user;
    }

    public Task<AuthResult> e() {
        user = new AuthResult() {
        };
        return Tasks.forResult(user);
    }
}
