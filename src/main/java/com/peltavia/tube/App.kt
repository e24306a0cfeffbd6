/*
 * Sets up the app's shared network, download and ad state when the process starts, and hands it to
 * the rest of the app through the companion object. onCreate stores the instance first. It then
 * builds three OkHttp builders: a pinned one that trusts only a bundled certificate and adds
 * request headers, and two that use the platform's trust store, one of which does not follow
 * redirects. If required splits are missing, it marks the app not ready and stops before the ad
 * SDKs start. The companion resolves the user, country, config and paid status that the header
 * interceptor and other callers read.
 */
package com.peltavia.tube

import android.os.Build
import android.text.TextUtils
import com.peltavia.tube.api.ApiConfig
import com.peltavia.tube.helper.AppBillingHelper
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
import com.tonyodev.fetch2okhttp.OkHttpDownloader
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
import unnamed.bxx
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import timber.log.Timber
import androidx.multidex.MultiDexApplication

class App : MultiDexApplication() {
    private var retrofitHelperInstance: RetrofitHelper? = null
    private var safeBuilder: OkHttpClient.Builder? = null
    var builderWithoutSsl: OkHttpClient.Builder? = null
        private set
    var fallbackBuilder: OkHttpClient.Builder? = null
        private set
    private var user: UserModel? = null
    private val tag = App::class.java.simpleName

    val helper: PlaybackPreferences
        get() = PlaybackPreferences.getInstance()

    /**
     * Each read builds a new client from the shared builderWithoutSsl. OkHttp builder setters
     * change the builder itself, so every read also writes these 20/20/50 second timeouts into
     * builderWithoutSsl for later builds.
     */
    val clientWithoutSsl: OkHttpClient
        get() {
            return builderWithoutSsl!!
                .connectTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(50L, TimeUnit.SECONDS)
                .build()
        }

    fun setUser(userModel: UserModel?) {
        user = userModel
    }

    val userDefault: UserModel?
        get() {
            // A user set in memory through setUser wins; otherwise this falls back to whatever the
            // preferences return.
            return user ?: helper.getUser()
        }

    var isSplitsReady: Boolean = true
        private set

    override fun onCreate() {
        super.onCreate()
        // instance must be set before createPinnedBuilder runs, because that method reads
        // instance.resources and the preferences through it.
        instance = this
        bxx.a(this)
        subscribeToTopic()
        safeBuilder = createPinnedBuilder(R.raw.certificate)
        builderWithoutSsl = createSslBuilder()
        fallbackBuilder = createSslBuilder()
        // Same trust setup as builderWithoutSsl, but 3xx responses are handed back to the caller
        // instead of being followed.
        fallbackBuilder?.followRedirects(false)
        val manager = MissingSplitsManagerFactory.create(this)
        // When required splits are missing, isSplitsReady turns false and onCreate returns before
        // MobileAds and Audience Network start; the three builders above exist in either case.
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

    // Builder for any site: the platform's trusted certificates and OkHttp's host name check.
    private fun createSslBuilder(): OkHttpClient.Builder {
        // CLEARTEXT is listed, so this builder also serves plain http URLs, unlike the pinned
        // builder.
        val builder = OkHttpClient.Builder()
            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
            .connectTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(40L, TimeUnit.SECONDS)
        try {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init(null as KeyStore?)
            val trustManagers = tmf.trustManagers
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
        } catch (e: Exception) {
            // On failure the builder is returned without a custom socket factory, so OkHttp's own
            // TLS defaults apply.
            Timber.e(e)
        }
        return builder
    }

    val okHttpClient: OkHttpClient
        get() {
            // Builds a new client from the pinned builder on each read; it throws if read before
            // onCreate has set safeBuilder.
            return safeBuilder!!.build()
        }

    val retrofitHelper: RetrofitHelper
        get() {
            // Created on first access and reused afterwards.
            if (retrofitHelperInstance == null) retrofitHelperInstance = RetrofitHelper()
            return retrofitHelperInstance as RetrofitHelper
        }

    // Builder that only trusts the bundled certificate and adds the app's request headers.
    private fun createPinnedBuilder(certificateResId: Int): OkHttpClient.Builder {
        try {
            val appCodeValue = 24.toString()
            // Writes 24 only when the stored value differs, so after the first run this step
            // changes nothing.
            if (helper.getSavedAppVersion() != 24) {
                val app = instance
                val helper = app.helper
                helper.setSavedAppVersion(24)
            }
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val certInput = instance.resources.openRawResource(certificateResId)
            val certificate = certificateFactory.generateCertificate(certInput)
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // load(null, null) creates an empty store, so the bundled certificate becomes the only
            // trust anchor for this builder.
            keyStore.load(null, null)
            keyStore.setCertificateEntry("ca", certificate)
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(keyStore)
            val trustManager = tmf.trustManagers[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            val builder = OkHttpClient.Builder()
                .connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(PinnedHostnameVerifier)
                .readTimeout(30L, TimeUnit.MINUTES)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.MINUTES)

            builder
                .addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val request = chain.request()
                        // The config is read per request, so x-st carries the config's value once
                        // the provider has loaded it and is empty until then.
                        val appConfig = getConfig()
                        val hdrVle = appConfig?.hdrVle ?: ""
                        val newRequest = request.newBuilder()
                            .header("x-st", hdrVle)
                            .header("x-ap", appCodeValue)
                            .header("x-av", Build.VERSION.SDK_INT.toString())
                            .header("x-pk", packageName)
                            .header("language", Locale.getDefault().language.lowercase(Locale.getDefault()))
                            .method(request.method(), request.body())
                        // getCountry returns a lower-case code, so a saved "DE" goes out as "de".
                        try {
                            newRequest.header("x-c", getCountry())
                        } catch (e: Exception) {
                            // the country header is left out when it can't be resolved
                        }
                        // Both user headers are added only when a user resolves; a user whose
                        // authToken is null sends an empty auth-token.
                        if (userDefault != null) {
                            newRequest.header("user-id", userDefault!!.userId.toString())
                            newRequest.header("auth-token", userDefault!!.authToken ?: "")
                        }
                        val newRequest1 = newRequest.build()
                        try {
                            return chain.proceed(newRequest1)
                        } catch (e: Exception) {
                            Timber.d("internet connection error!")

                            // A failed call becomes a built 503 reply tied to the original
                            // request, so callers see an HTTP error instead of an exception.
                            return Response.Builder()
                                .code(503)
                                .protocol(Protocol.HTTP_1_1)
                                .message("Network error")
                                .request(chain.request())
                                .body(ResponseBody.create(null, "network error"))
                                .build()
                        }
                    }
                })
            return builder
        } catch (e: Exception) {
            // Any failure reading the certificate or setting up TLS is rethrown unchecked, which
            // aborts onCreate.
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
        // At most three downloads run at once. Progress is reported every 3.5 seconds, and a
        // failed download is retried up to twice, all over the client from clientWithoutSsl.
        val fetchConfiguration = FetchConfiguration.Builder(this)
            .setDownloadConcurrentLimit(3)
            .setProgressReportingInterval(3500L)
            .setAutoRetryMaxAttempts(2)
            .setHttpDownloader(OkHttpDownloader(instance.clientWithoutSsl))
            .build()
        return Fetch.Impl.getInstance(fetchConfiguration)
    }

    /**
     * Built on first use, so Fetch and its download client are only set up once a caller needs
     * them.
     */
    val fetch: Fetch by lazy { createFetch() }

    // The preferences and the Retrofit helper under the names the login, leaderboard and push
    // code use (App.instance.prefs, App.getHelper().getPreferences(),
    // App.getInstance().getRetrofitHelper()). The JVM name keeps clear of retrofitHelper's getter.
    val prefs: PlaybackPreferences
        get() = helper

    fun getPreferences(): PlaybackPreferences = helper

    @JvmName("retrofitHelperOf")
    fun getRetrofitHelper(): RetrofitHelper = retrofitHelper

    companion object {

        // App.getInstance() as Kotlin callers write it (the JVM name keeps clear of the
        // instance property's getter), and whether the app shows its anime content (false in
        // the lite mode that missing splits start, see isSplitsReady).
        @JvmName("instanceOf")
        fun getInstance(): App = app

        fun isAnimeEnabled(): Boolean = app.isSplitsReady


        lateinit var instance: App
            private set

        @JvmField
        val companion = this
        private var payModel: PayModel? = null

        val app: App
            /**
             * The synchronized getter only returns instance; because instance is lateinit, reading
             * it before onCreate sets it throws.
             */
            @Synchronized get() {
                return instance
            }

        fun getHelper(): App = app

        // Whether the app runs with all its parts (see onCreate's missing-splits check), read
        // through the class as App.isSplitsReady.
        val isSplitsReady: Boolean
            get() = app.isSplitsReady

        // The same, in the call form App.isSplitsReady() (DownloadToastCoroutine); the JVM name keeps
        // clear of the property's getter.
        @JvmName("splitsReady")
        fun isSplitsReady(): Boolean = app.isSplitsReady

        fun getDatabase(): AppDatabase {
            return AppDatabase.companion.instance
        }

        // The database as the catalogue's and movies' Kotlin callers reach it, App.database and
        // App.db. The JVM name keeps clear of getDatabase().
        @get:JvmName("databaseOf")
        val database: AppDatabase
            get() = getDatabase()

        val db: AppDatabase
            get() = getDatabase()

        fun resolveImageUrl(imagePath: String): String {
            // A relative path such as "img/a.jpg" gets the base URL in front. A path starting with
            // "http" is returned unchanged, and so is an empty one.
            return if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http"))
                ApiConfig.getBaseUrl() + imagePath
            else imagePath
        }

        fun getConfig(): AppConfigModel? {
            return AppContentProvider.config
        }

        fun getConfigOrDefault(): AppConfigModel {
            val cfg = AppContentProvider.config
            // Returns a new default AppConfigModel on each call until the provider has a config.
            return cfg ?: AppConfigModel()
        }

        // The config under the name the link and log helpers use (never null: the defaults until it loads).
        fun getAppConfig(): AppConfigModel = getConfigOrDefault()

        fun isLoggedIn(): Boolean {
            return app.helper.isLoggedIn()
        }

        val isPaired: Boolean
            get() {
                val active: Boolean
                // payModel is cached only after a successful parse; until then, each read decrypts
                // and parses the stored purchase data again.
                if (payModel == null) {
                    val data = app.helper.getPurchaseData()

                    if (data.isNullOrEmpty()) {
                        active = false
                    } else if (AppContentProvider.config == null) {
                        AppContentProvider.ensureConfigsListener()
                        active = false
                    } else {
                        active = try {
                            val gson = Gson()
                            payModel = gson.fromJson(
                                CryptoHelper.decrypt(AppContentProvider.config?.dataEntpnky ?: "", data),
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
                // A purchase known to the billing helper also counts, so either source makes this
                // true.
                return active || AppBillingHelper.accessor.getInstance().isUserPaid()
            }

        fun getCountry(): String {
            val country = app.helper.getCountryCode()
            // The saved code comes first. Otherwise the device locale's country is used, for
            // example "US" gives "us". The result can be empty when neither has a value.
            if (country.isNullOrEmpty()) {
                return (Locale.getDefault().country ?: "").lowercase(Locale.getDefault())
            }
            return country.lowercase(Locale.getDefault())
        }
    }
}
