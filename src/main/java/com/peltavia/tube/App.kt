package com.peltavia.tube

import android.os.Build
import android.text.TextUtils
import com.peltavia.tube.api.ApiConfig
import com.peltavia.tube.helper.BillingHelper
import com.peltavia.tube.helper.CryptoHelper
import com.peltavia.tube.helper.PlaybackPreferences
import com.peltavia.tube.helper.RetrofitHelper
import com.peltavia.tube.model.AppConfigModel
import com.peltavia.tube.model.PayModel
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.provider.AppContentProvider
import com.peltavia.tube.room.AppDatabase
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import unnamed.bwv
import unnamed.bxx
import unnamed.cqz
import unnamed.crj
import unnamed.crn
import unnamed.cro
import unnamed.crs
import unnamed.crt
import unnamed.cwn
import unnamed.gi

class App : gi() {
    private var retrofitHelperInstance: RetrofitHelper? = null
    private var safeBuilder: crn.a? = null
    var builderWithoutSsl: crn.a? = null
        private set
    var fallbackBuilder: crn.a? = null
        private set
    private var user: UserModel? = null
    private val tag = App::class.java.simpleName

    val helper: PlaybackPreferences
        get() = PlaybackPreferences.getInstance()

    val clientWithoutSsl: crn
        get() {
            return builderWithoutSsl!!
                .a(20L, TimeUnit.SECONDS)
                .c(20L, TimeUnit.SECONDS)
                .b(50L, TimeUnit.SECONDS)
                .a()
        }

    fun setUser(userModel: UserModel?) {
        user = userModel
    }

    val userDefault: UserModel?
        get() {
            return user ?: helper.getUser()
        }

    var isSplitsReady: Boolean = true
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        bxx.a(this)
        subscribeToTopic()
        safeBuilder = createPinnedBuilder(2131755008)
        builderWithoutSsl = createSslBuilder()
        fallbackBuilder = createSslBuilder()
        fallbackBuilder?.b(false)
        val manager = MissingSplitsManagerFactory.create(this)
        if (manager.disableAppIfMissingRequiredSplits()) {
            isSplitsReady = false
            return
        }
        MobileAds.initialize(this)
        if (!AudienceNetworkAds.isInitialized(this)) {
            val adSettings = AudienceNetworkAds.buildInitSettings(this)
            adSettings.initialize()
        }
    }

    // Builder that accepts any certificate and any host name.
    private fun createSslBuilder(): crn.a {
        val builder = crn.a()
            .a(Arrays.asList(cqz.b, cqz.c, cqz.d))
            .a(15L, TimeUnit.SECONDS)
            .c(15L, TimeUnit.SECONDS)
            .b(40L, TimeUnit.SECONDS)
            .a(TrustAllHostnameVerifier)
        try {
            val trustAllCerts = arrayOf<TrustManager>(TrustAllManager())
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustAllCerts, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            builder.a(sslSocketFactory, trustAllCerts[0] as X509TrustManager)
            builder.a(AcceptAllHostnameVerifier)
        } catch (e: Exception) {
            cwn.a(e)
        }
        return builder
    }

    val okHttpClient: crn
        get() {
            return safeBuilder!!.a()
        }

    val retrofitHelper: RetrofitHelper
        get() {
            if (retrofitHelperInstance == null) retrofitHelperInstance = RetrofitHelper()
            return retrofitHelperInstance as RetrofitHelper
        }

    // Builder that only trusts the bundled certificate and adds the app's request headers.
    private fun createPinnedBuilder(certificateResId: Int): crn.a {
        try {
            val appCodeValue = 24.toString()
            if (helper.getSavedAppVersion() != 24) {
                val app = instance
                val helper = app.helper
                helper.setSavedAppVersion(24)
            }
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val certInput = instance.resources.openRawResource(certificateResId)
            val certificate = certificateFactory.generateCertificate(certInput)
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            keyStore.load(null, null)
            keyStore.setCertificateEntry("ca", certificate)
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(keyStore)
            val trustManager = tmf.trustManagers[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            val builder = crn.a()
                .a(listOf(cqz.b, cqz.c))
                .a(sslSocketFactory, trustManager)
                .a(PinnedHostnameVerifier)
                .b(30L, TimeUnit.MINUTES)
                .a(30L, TimeUnit.SECONDS)
                .c(30L, TimeUnit.MINUTES)

            builder
                .a(object : crj {
                    override fun a(chain: crj.a): crs {
                        val request = chain.a()
                        val appConfig = getConfig()
                        val hdrVle = appConfig?.hdrVle ?: ""
                        val newRequest = request.e()
                            .a("x-st", hdrVle)
                            .a("x-ap", appCodeValue)
                            .a("x-av", Build.VERSION.SDK_INT.toString())
                            .a("x-pk", packageName)
                            .a("language", Locale.getDefault().language.lowercase(Locale.getDefault()))
                            .a(request.b(), request.d())
                        try {
                            newRequest.a("x-c", getCountry())
                        } catch (e: Exception) {
                            // the country header is left out when it can't be resolved
                        }
                        if (userDefault != null) {
                            newRequest.a("user-id", userDefault!!.userId.toString())
                            newRequest.a("auth-token", userDefault!!.authToken ?: "")
                        }
                        val newRequest1 = newRequest.c()
                        try {
                            return chain.a(newRequest1)
                        } catch (e: Exception) {
                            cwn.a("internet connection error!")

                            return crs.a()
                                .a(503)
                                .a(cro.HTTP_1_1)
                                .a("Network error")
                                .a(chain.a())
                                .a(crt.a(null, "network error"))
                                .a()
                        }
                    }
                })
            return builder
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    private fun subscribeToTopic() {
        try {
            FirebaseMessaging.getInstance().a("anime-en")
        } catch (ignored: Exception) {
        }
    }

    private fun createFetch(): Fetch {
        val fetchConfiguration = FetchConfiguration.Builder(this)
            .a(3)
            .a(3500L)
            .b(2)
            .a(bwv(instance.clientWithoutSsl))
            .a()
        return Fetch.a.a(fetchConfiguration)
    }

    val fetch: Fetch by lazy { createFetch() }

    companion object {

        private lateinit var instance: App
        private var payModel: PayModel? = null

        val app: App
            @Synchronized get() {
                return instance
            }

        fun getDatabase(): AppDatabase {
            return AppDatabase.instance
        }

        fun resolveImageUrl(imagePath: String): String {
            return if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http"))
                ApiConfig.getBaseUrl() + imagePath
            else imagePath
        }

        fun getConfig(): AppConfigModel? {
            return AppContentProvider.getConfig()
        }

        fun getConfigOrDefault(): AppConfigModel {
            val cfg = AppContentProvider.getConfig()
            return cfg ?: AppConfigModel()
        }

        fun isLoggedIn(): Boolean {
            return app.helper.isLoggedIn()
        }

        val isPaired: Boolean
            get() {
                val active: Boolean
                if (payModel == null) {
                    val data = app.helper.getPurchaseData()

                    if (data.isNullOrEmpty()) {
                        active = false
                    } else if (AppContentProvider.getConfig() == null) {
                        AppContentProvider.loadConfig()
                        active = false
                    } else {
                        active = try {
                            val gson = Gson()
                            payModel = gson.fromJson(
                                CryptoHelper.decrypt(AppContentProvider.getConfig()?.dataEntpnky ?: "", data),
                                PayModel::class.java
                            )
                            payModel?.purchaseActive == 1
                        } catch (e: Exception) {
                            false
                        }
                    }
                } else {
                    active = payModel?.purchaseActive == 1
                }
                return active || BillingHelper.getInstance().isPurchased()
            }

        fun getCountry(): String {
            val country = app.helper.getCountryCode()
            if (country.isNullOrEmpty()) {
                return (Locale.getDefault().country ?: "").lowercase(Locale.getDefault())
            }
            return country.lowercase(Locale.getDefault())
        }
    }
}
