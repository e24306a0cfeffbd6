// Stand-in for Google Sign-In's sign-in screen (play-services-auth; see GoogleSignIn). It shows
// nothing: it ends at once, with RESULT_OK when an account is set for the sign-in, else cancelled.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Task<?> result = GoogleSignIn.getSignedInAccountFromIntent(getIntent());
        setResult(result.isSuccessful() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
