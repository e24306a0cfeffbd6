// Stand-in for Facebook Account Kit, a sign-in service that was closed. The account it hands back
// is the one a test or the start sets with setAccountForTest (none: the user cancels the login
// screen). A login (ui.AccountKitActivity) makes its token current; getCurrentAccount answers on the
// main thread while a token is current; logOut clears it.
package com.facebook.accountkit;

import android.os.Handler;
import android.os.Looper;

public final class AccountKit {
    private static Account accountForTest;
    private static AccessToken currentAccessToken;

    private AccountKit() {
    }

    /** Sets the account the next login hands back (null: the user cancels). Tests and the start only. */
    public static synchronized void setAccountForTest(Account account) {
        accountForTest = account;
    }

    public static synchronized Account getAccountForTest() {
        return accountForTest;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Called by the login screen when a login succeeds. */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account = getCurrentAccessToken() == null ? null : getAccountForTest();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    callback.onSuccess(account);
                } else {
                    callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
                }
            }
        });
    }

    public static void logOut() {
        setCurrentAccessToken(null);
    }
}
