// Stand-in for Facebook Account Kit (see AccountKit): an error and its type.
package com.facebook.accountkit;

public class AccountKitError {
    /**
     * Only three error types are kept here; Account Kit's own enum has more, such as SERVER_ERROR
     * and ARGUMENT_ERROR.
     */
    public enum Type {
        NETWORK_CONNECTION_ERROR("A request failed due to a network error"),
        LOGIN_INVALIDATED("The login session is invalid"),
        INTERNAL_ERROR("An internal error occurred");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType + ": " + errorType.getMessage();
    }
}
