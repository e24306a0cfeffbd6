// Stand-in for Google Sign-In's options (play-services-auth; see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Only the email request is kept here. The library's options also carry scopes, such as the id
     * and profile that DEFAULT_SIGN_IN requests.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean emailRequested;

    private GoogleSignInOptions(boolean emailRequested) {
        this.emailRequested = emailRequested;
    }

    public boolean isEmailRequested() {
        return emailRequested;
    }

    public static final class Builder {
        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            emailRequested = options.emailRequested;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested);
        }
    }
}
