// Stand-in for Facebook Account Kit's login screen (see com.facebook.accountkit.AccountKit). It
// shows nothing: it ends at once with RESULT_OK and an AccountKitLoginResult under
// "account_kit_log_in_result": with an access token when an account is set for the login (and the
// configuration asks for a token), cancelled when none is.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.UUID;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE,
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        Account account = AccountKit.getAccountForTest();
        AccountKitLoginResult result;
        if (account == null) {
            result = new AccountKitLoginResult(null, null, true);
        } else {
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), account.b());
            AccountKit.setCurrentAccessToken(token);
            boolean tokenAsked = configuration != null && configuration.getResponseType() == ResponseType.TOKEN;
            result = new AccountKitLoginResult(tokenAsked ? token : null, null, false);
        }
        setResult(RESULT_OK, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
        finish();
    }
}
