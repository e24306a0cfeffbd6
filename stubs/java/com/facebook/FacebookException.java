// Stand-in for Facebook Login (facebook-core), a sign-in service that can't be had here (see
// login.LoginManager): the error the SDK reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(Throwable throwable) {
        super(throwable);
    }
}
