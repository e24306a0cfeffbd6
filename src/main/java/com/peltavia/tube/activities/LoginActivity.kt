/*
 * Signs the user in through Google Sign-In, a Facebook login button or Account Kit email login,
 * and sends whatever identity each provider returns to one backend login call. Each flow starts an
 * external activity, and a successful result comes back through onActivityResult, which routes it
 * by request code and passes any other code to the Facebook callback manager. Every success path
 * launches a coroutine that runs loginApiCall and then signs out of that provider. loginApiCall
 * shows the shared progress dialog and, on success, saves the user, refreshes subscribers and
 * finishes with RESULT_OK; a rejected name opens a rename dialog that retries the same call. The
 * paused flag is set in onStop and onDestroy and cleared in onResume, and loginApiCall returns at
 * once while it is set.
 */
package com.peltavia.tube.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.DebugLogHelper
import com.peltavia.tube.helper.getStringOrNull
import com.peltavia.tube.response.LoginResponse
import com.peltavia.tube.response.isSuccess
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.accountkit.Account
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.AccountKitCallback
import com.facebook.accountkit.AccountKitError
import com.facebook.accountkit.AccountKitLoginResult
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import java.util.Arrays
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import unnamed.ActivityLoginBinding
import unnamed.AnimeRepository
import unnamed.logSafeApiCall
import unnamed.logSafeApiError

class LoginActivity : CoroutineBaseActivity(), View.OnClickListener {
    /**
     * Looked up in onCreate; the facebookLogin view triggers it with performClick, so the callback
     * registered in registerFacebookCallback receives the outcome. If it is null, the safe calls
     * in registerFacebookCallback do nothing.
     */
    private var loginButton: LoginButton? = null
    /**
     * Created in onCreate and shared by the button registration and onActivityResult, which
     * forwards result codes it does not handle itself.
     */
    private var facebookCallbackManager: CallbackManager? = null
    /**
     * Only the latest dialog is kept, because each loginApiCall replaces it; dismissProgressDialog
     * closes whichever one is current.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * True from onStop or onDestroy until the next onResume; loginApiCall checks it before doing
     * anything.
     */
    private var paused = false
    /**
     * Kept so the confirm handler can close the dialog before it retries login.
     */
    private var nameDialog: AlertDialog? = null
    private lateinit var binding: ActivityLoginBinding
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Assigned only when the Google account has a photo, so it stays empty otherwise and keeps any
     * earlier value within the same activity instance.
     */
    private var photoUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When a default user already exists, the activity reports RESULT_OK and finishes.
        if (App.getInstance().userDefault != null) {
            AppUtils.showToast(getString(com.peltavia.tube.R.string.already_login))
            setResult(Activity.RESULT_OK)
            finish()
        }
        binding = DataBindingUtil.setContentView<ActivityLoginBinding>(this, com.peltavia.tube.R.layout.activity_login)
        updateStatusBarColor()
        binding.back.setOnClickListener(this)
        loginButton = findViewById(com.peltavia.tube.R.id.facebook_button)
        // The manager has to exist before registerFacebookCallback hands it to the login button.
        facebookCallbackManager = CallbackManager.Factory.create()
        binding.googleLogin.setOnClickListener { startGoogleSignIn() }
        binding.facebookLogin.setOnClickListener {
            // Clearing the current Facebook session first means the button click begins a new
            // login and does not act on an existing session.
            LoginManager.getInstance().logOut()
            loginButton!!.performClick()
        }
        binding.emailLogin.setOnClickListener { startAccountKitLogin() }
        registerFacebookCallback()
        // requestEmail makes the returned account carry the email that handleSignInResult passes
        // on.
        googleSignInClient = GoogleSignIn.getClient(this,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for every request code, including codes that
        // would have gone to the Facebook manager.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_GMAIL_SIGN_IN) {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            } else if (requestCode == APP_REQUEST_CODE) {
                // A missing Account Kit result falls to the error toast in the else branch below.
                val loginResult = data?.getParcelableExtra<AccountKitLoginResult>("account_kit_log_in_result")
                if (loginResult != null) {
                    // Checks run in order: an error takes precedence over cancellation, and the
                    // account is fetched only when a() is non-null.
                    if (loginResult.error != null) {
                        val error = loginResult.error?.errorType?.message
                        AppUtils.showToast(error)
                    } else if (loginResult.wasCancelled()) {
                        AppUtils.showToast("Login Cancelled")
                    } else if (loginResult.a() != null) {
                        // The account arrives asynchronously; its a() and b() values go to
                        // loginApiCall as email and id, with an empty name and photo.
                        AccountKit.getCurrentAccount(object : AccountKitCallback<Account> {
                            override fun onSuccess(account: Account?) {
                                if (account != null) {
                                    lifecycleScope.launch(accessor.context) {
                                        loginApiCall(account.a(), account.b(), "", "", "email")
                                        // Runs once loginApiCall returns, whatever the backend
                                        // answered.
                                        AccountKit.logOut()
                                    }
                                }
                            }

                            override fun onError(error: AccountKitError) {
                                Toast.makeText(this@LoginActivity, "Error login with email please try again later!", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                } else {
                    Toast.makeText(this, "Error login with email please try again later!", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Any other request code is treated as belonging to the Facebook login button.
                if (facebookCallbackManager != null)
                    facebookCallbackManager!!.onActivityResult(requestCode, resultCode, data)
            }

        }

    }

    /**
     * getResult throws ApiException when sign-in failed; the catch only sends the message to the
     * debug log, so the user sees no toast. A missing name becomes an empty string, and a null
     * email or id is turned into an empty string by loginApiCall.
     */
    private fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            val account = task.getResult(ApiException::class.java)
            val name = account?.displayName ?: ""
            if (account?.photoUrl != null)
                photoUrl = account.photoUrl!!.toString()
            val email = account?.email
            val id = account?.id
            lifecycleScope.launch(accessor.context) {
                loginApiCall(email, id, name, photoUrl, "google")
                // Runs once loginApiCall returns, whatever the backend answered.
                signOutGoogle()
            }

        } catch (e: Exception) {
            if (e.message != null) {
                DebugLogHelper.sendLoginError(e.message!!)
            }
        }

    }


    /**
     * Sends the identity, the device name, OS release, ANDROID_ID and push token to the backend
     * login endpoint, then branches on the response. A null email, photo or id is sent as an empty
     * string, while the name is passed as given.
     */
    internal suspend fun loginApiCall(email: String?, id: String?, name: String?, photo_url: String?, provider: String?) {
        if (paused)
            return
        // The dialog is indeterminate and cannot be cancelled. Every error branch dismisses it; on
        // success it stays up until finish, and onDestroy then dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(com.peltavia.tube.R.string.processing), true, false)
        var imei: String? = null
        // If the ANDROID_ID lookup throws, the error is swallowed and imei stays null, which is
        // then sent as an empty string.
        try {
            imei = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        } catch (ex: Exception) {
        }

        // For example, manufacturer Acme and model X1 give Acme-X1.
        val deviceName = Build.MANUFACTURER + "-" + Build.MODEL
        val os = Build.VERSION.RELEASE

        // Any exception from the call is logged and replaced with a LoginResponse holding code 503
        // and a generic message, so the branches below always receive a response object.
        val resp = try {
            App.getInstance().getRetrofitHelper().api.login(email ?: "", name,
                photo_url ?: "", provider, id ?: "", deviceName, os, imei ?: "",
                App.getInstance().helper.getPushToken() ?: "")
        } catch (e: Exception) {
            logSafeApiError(e, "Extensions#safeApi")
            LoginResponse().apply {
                code = 503
                message = "Some thing went wrong please try again later!"
            }
        }
        if (resp.isSuccess) {
            val appHelper = App.getInstance().helper
            appHelper.saveUser(resp.user)
            // The FCM token is sent only when a non-empty one is stored.
            if (!appHelper.getFcmToken().isNullOrEmpty()) {
                HomeActivity.sendFcmToken(appHelper.getFcmToken()!!)
            }
            refreshAnimeSubscribers()
        } else if (resp.errorCode == 10) {
            dismissProgressDialog()
            AppUtils.showToast(com.peltavia.tube.R.string.name_exists)
            showChangeNameDialog(email, id, name, photo_url, provider)
        } else if (resp.errorCode == 11) {
            dismissProgressDialog()
            AppUtils.showToast(com.peltavia.tube.R.string.name_invalid)
            showChangeNameDialog(email, id, name, photo_url, provider)
        } else if (resp.errorCode == 7) {
            dismissProgressDialog()
            AppUtils.showToast(com.peltavia.tube.R.string.id_exists)
        } else {
            dismissProgressDialog()
            AppUtils.showToast(resp.message)
        }

    }

    /**
     * Does nothing if no dialog was shown or the current one is already closed.
     */
    private fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Builds a rename dialog filled with the given name, or with the stored user's name when one
     * exists. On confirm it checks the new name and reruns loginApiCall with it, keeping the other
     * arguments unchanged.
     */
    private fun showChangeNameDialog(email: String?, id: String?, name: String?, photo_url: String?, provider: String?) {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(com.peltavia.tube.R.layout.change_name_dialog, null)
        val edName = view.findViewById<EditText>(com.peltavia.tube.R.id.ed_name)
        edName.setText(name)
        view.findViewById<ImageView>(com.peltavia.tube.R.id.btn_change).setOnClickListener {
            // Names under 5 characters are refused: "Anna" (4) fails this check and "Annie" (5)
            // passes it.
            if (TextUtils.isEmpty(edName.getText().toString()) || edName.getText().toString().length < 5) {
                AppUtils.showToast(getString(com.peltavia.tube.R.string.invalid_name))
            } else if (edName.getText().toString().equals(name!!, true)) {
                AppUtils.showToast(com.peltavia.tube.R.string.name_exists)
            } else {
                val newName = edName.getText().toString()
                // Names containing any of these words are rejected
                for (s in "arse,arsehole,ass,asshole,pussy,boob,nipple,badass,bastard,beaver,bitch,bollock,bollocks,boner,bugger,bullshit,bum,cock,crap,creampie,cunt,dick,dickhead,dumbass,dyke,fag,faggot,fart,fatass,fuck,fucked,fucker,fucking,Greek,holy shit,jackass,jerk,kick ass,kick-ass,kike,kikes,nigga,nigger,piss,pissed,pissed off,pizza nigger,prick,semi,shit,shittier,shittiest,shitty,slope,bitch,bitches,STFU,suck,tit,trap,turd,twat,wank,admin,stream haven,streamhaven".split(",")) {
                    // The match is a case-insensitive substring test, so a listed word anywhere
                    // inside the name, even within a longer word, rejects it.
                    if (newName.contains(s, true)) {
                        AppUtils.showToast("This name not allowed. Please change it")
                        return@setOnClickListener
                    }
                }
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(edName.windowToken, 0)
                // Closing the dialog before the retry lets a further rejection open a fresh one.
                nameDialog?.dismiss()
                lifecycleScope.launch(accessor.context) {
                    loginApiCall(email, id, newName, photo_url, provider)
                }

            }
        }
        try {
            var prevName: String? = null
            // A stored user's name overrides the provider name, and the cursor is moved to its
            // end.
            if (App.getInstance().userDefault != null) {
                prevName = App.getInstance().userDefault?.name
            }
            if (prevName != null) edName.setText(prevName)
            if (prevName != null)
                edName.setSelection(prevName.length)
            edName.requestFocus()
        } catch (x: Exception) {
            Log.e("error", "changeNameDialog: ")
        }

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the soft keyboard open so the user can type straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        builder.setView(view)
        nameDialog = builder.create()
        nameDialog?.show()
    }

    /**
     * Runs only after a successful login. The repository refresh finishes first, then the code
     * switches to accessor.context to set RESULT_OK and finish, so the caller learns of the login
     * only after the refresh.
     */
    internal suspend fun refreshAnimeSubscribers() {
        logSafeApiCall("refreshAnimeSubscribers")
        AnimeRepository.refreshAnimeSubscribers()
        withContext(accessor.context) {
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    /**
     * Errors from signOut are ignored, and the task it returns is not awaited.
     */
    private fun signOutGoogle() {
        try {
            if (googleSignInClient != null)
                googleSignInClient!!.signOut()
        } catch (x: Exception) {

        }

    }

    /**
     * Any exception while starting sign-in, including one caused by a null client, shows the
     * no_gmail message.
     */
    private fun startGoogleSignIn() {
        try {
            startActivityForResult(googleSignInClient?.signInIntent, REQ_GMAIL_SIGN_IN)
        } catch (e: Exception) {
            AppUtils.showToast(com.peltavia.tube.R.string.no_gmail)
        }
    }

    /**
     * Configures Account Kit for email login with a token response; the result comes back under
     * APP_REQUEST_CODE.
     */
    private fun startAccountKitLogin() {
        val intent = Intent(this, AccountKitActivity::class.java)
        val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(
            LoginType.EMAIL,
            AccountKitActivity.ResponseType.TOKEN
        )
        intent.putExtra(
            AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
            configurationBuilder.build()
        )
        startActivityForResult(intent, APP_REQUEST_CODE)
    }

    private fun registerFacebookCallback() {
        // Asks for public_profile and email; on success a Graph "me" request fetches id, name and
        // email.
        loginButton?.setReadPermissions(Arrays.asList("public_profile", "email"))
        loginButton?.registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val request = GraphRequest.newMeRequest(
                    loginResult.accessToken
                ) { json_object, response ->
                    Log.v("LoginActivity", response.toString())
                    try {
                        if (json_object == null) {
                            AppUtils.showToast("Failed to login")
                            return@newMeRequest
                        }
                        // getString throws JSONException when email is absent, which lands in the
                        // catch below; only name falls back to an empty string.
                        val email = json_object.getString("email")
                        val name = json_object.getStringOrNull("name") ?: ""
                        // The id comes from the access token, not from the Graph response.
                        val id = loginResult.accessToken.userId
                        val photoUrl = "http://graph.facebook.com/$id/picture?type=large"
                        lifecycleScope.launch(accessor.context) {
                            loginApiCall(email, id, name, photoUrl, "facebook")
                            // Runs once loginApiCall returns, whatever the backend answered.
                            LoginManager.getInstance().logOut()
                        }
                    } catch (e: JSONException) {
                        DebugLogHelper.sendLoginError("error: $e, json: $json_object")
                        AppUtils.showToast("Failed to get login data! Please try again. If error persist then contact with support!")
                    }
                }
                val bundle = Bundle()
                bundle.putString("fields", "id,name,email")
                request.parameters = bundle
                request.executeAsync()
            }

            override fun onCancel() {
                AppUtils.showToast(com.peltavia.tube.R.string.sign_in_cancel)
            }

            override fun onError(error: FacebookException) {
                // Facebook errors are only logged, with no message shown to the user.
                Log.e("", "onError: $error")
            }
        })
    }

    override fun onClick(v: View) {
        if (v.id == com.peltavia.tube.R.id.back) {
            onBackPressed()
        }
    }

    private fun updateStatusBarColor() {
        // Picks the dark or light background colour for both the toolbar and the status bar.
        if (App.getInstance().helper.isDarkMode) {
            binding.toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    com.peltavia.tube.R.color.ic_launcher_background_dark
                )
            )
        } else
            binding.toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    com.peltavia.tube.R.color.ic_launcher_background
                )
            )
        // The status bar colour is set only on Lollipop and later, where Window.statusBarColor
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (App.getInstance().helper.isDarkMode)
                window.statusBarColor = resources.getColor(com.peltavia.tube.R.color.ic_launcher_background_dark)
            else
                window.statusBarColor = resources.getColor(com.peltavia.tube.R.color.ic_launcher_background)
        }
    }

    override fun onStop() {
        super.onStop()
        // A provider callback that arrives while the activity is stopped reaches loginApiCall with
        // paused set, so nothing is sent.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onDestroy() {
        super.onDestroy()
        paused = true
        // Dismissing here keeps the progress dialog from outliving the activity window, including
        // on the success path, where it is never dismissed before finish.
        dismissProgressDialog()
    }

    companion object {
        /**
         * These two codes separate Google and Account Kit results in onActivityResult; any other
         * code goes to the Facebook manager.
         */
        private const val REQ_GMAIL_SIGN_IN: Int = 56
        private const val APP_REQUEST_CODE: Int = 59
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }
}
