// Stand-in for Google Sign-In (play-services-auth), a sign-in service that can't be had here. The
// account it hands back is the one a test or the start sets with setAccountForTest; with none set,
// sign-in ends as cancelled. The Tasks are the real ones of play-services-tasks.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    // The status code Google Sign-In gives when the user leaves the sign-in screen.
    static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount accountForTest;

    private GoogleSignIn() {
    }

    /** Sets the account the next sign-in hands back (null: the user cancels). Tests and the start only. */
    public static synchronized void setAccountForTest(GoogleSignInAccount account) {
        accountForTest = account;
    }

    static synchronized GoogleSignInAccount getAccountForTest() {
        return accountForTest;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The result of the sign-in screen that signInIntent opened. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = getAccountForTest();
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(account);
    }
}
