// Stand-in for Facebook Account Kit (see AccountKit): the outcome of a request.
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
