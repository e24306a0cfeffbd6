// Stand-in for Facebook Login's login screen (facebook-common; see login.LoginManager). It shows
// nothing: it ends at once, with RESULT_OK when a login is set for the sign-in, else cancelled.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.login.LoginManager;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(LoginManager.getResultForTest() != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
