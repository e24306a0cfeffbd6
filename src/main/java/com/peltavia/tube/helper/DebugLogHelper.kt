package com.peltavia.tube.helper

import android.os.Build
import com.peltavia.tube.App
import com.peltavia.tube.response.BaseResponse
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ErrorLogger

/**
 * Uploads run only when the remote config enables debugging, a user is logged in with an auth
 * token, and the debug mode selects that user.
 */
object DebugLogHelper {
    /**
     * Upload video logs to API for users selected by the debug config
     */
    fun sendVideoLogs(id: Int, logs: String){
        val appConfig = App.getAppConfig()

        if(!appConfig.debugEnabled) return

        val userDetails = App.app.userDefault ?: return

        if(userDetails.authToken.isNullOrEmpty()) return

        /*
        * DEBUG MODE
        * 0. ALL USER
        * 1. SINGLE USER -> App.getAppConfig().debugUserId
        * 2. USERS IN SPECIFIC COUNTRIES App.getAppConfig().debugCountries
        * */
        if(appConfig.debugMode==2){
            val allowedCountry = appConfig.debugCountries
            if(allowedCountry.isNullOrBlank()) return
            // Countries are matched after splitting on commas, trimmed and ignoring case, since
            // App.getCountry() is lower case and the config may list "IN, US".
            val allowedCountryList = allowedCountry.split(",")
            if(allowedCountryList.none { it.trim().equals(App.getCountry(), true) }) return
        }

        // Mode 0, and any mode other than 1 or 2, uploads for every logged-in user.
        if(appConfig.debugMode==1 && appConfig.debugUserId!=userDetails.userId) return

        // Runs off the main thread; the caller returns at once and never sees the result.
        GlobalScope.launch(Dispatchers.IO) {
            var deviceModel = Build.MANUFACTURER + " " + Build.MODEL
            deviceModel += ", AppVer: 24"
            try {
                App.app.retrofitHelper.apiService.debugLog(
                    id,
                    deviceModel,
                    Build.VERSION.RELEASE,
                    logs
                )
            }catch (ex: Exception){
                // A failed upload is logged and dropped, with no retry.
                ErrorLogger.log(ex, "Extensions#safeApi")
                // Fallback error response
                BaseResponse::class.java.newInstance().apply {
                    code = 503
                    message = "Some thing went wrong please try again later!"
                }
            }
        }
    }

    /**
     * Login Errors
     */
    fun sendLoginError(logs: String){
        if(App.getAppConfig().sendLoginLogs){
            GlobalScope.launch(Dispatchers.IO) {
                // debugLoginLog gives a Call, which is sent here; a failed upload is logged.
                try {
                    App.app.retrofitHelper.apiService.debugLoginLog(
                        Build.MANUFACTURER+" "+Build.MODEL,
                        Build.VERSION.RELEASE,
                        logs
                    ).execute()
                } catch (ex: Exception) {
                    ErrorLogger.log(ex, "DebugLogHelper#sendLoginError")
                }
            }
        }
    }

    /**
     * A line of the app's debug log.
     */
    fun log(message: String) = unnamed.log(message)

    fun logToCrashlytics(data: String?){
        // Null or empty text is skipped, and any Crashlytics error is swallowed so logging never
        // throws to the caller.
        if (data.isNullOrEmpty()) return
        try{Crashlytics.log(data)}catch (ex: Exception){}
    }

}
