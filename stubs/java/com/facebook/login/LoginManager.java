// Stand-in for Facebook Login (facebook-login), a sign-in service that can't be had here. A login
// opens the stand-in login screen (com.facebook.FacebookActivity) for a result, as the SDK does; the
// login it hands back is the one a test or the start sets with setResultForTest (none: the user
// cancels). The result reaches the callback registered on the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static LoginResult resultForTest;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /** Sets the login the next sign-in hands back (null: the user cancels). Tests and the start only. */
    public static synchronized void setResultForTest(LoginResult result) {
        resultForTest = result;
    }

    public static synchronized LoginResult getResultForTest() {
        return resultForTest;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class),
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, callback);
                    }
                });
    }

    boolean onActivityResult(int resultCode, FacebookCallback<LoginResult> callback) {
        LoginResult result = getResultForTest();
        if (resultCode == Activity.RESULT_OK && result != null) {
            AccessToken.setCurrentAccessToken(result.getAccessToken());
            if (callback != null) callback.onSuccess(result);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) callback.onCancel();
        } else if (callback != null) {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
        }
        return true;
    }
}
