/*
 * Runs HTTP GET requests on Dispatchers.IO and wraps each outcome in a Result, with connectivity
 * checks passed on to AppUtils. get sets browser-like default headers plus caller headers and runs
 * the request on one lazily built client. Any exception becomes an error Result instead of being
 * thrown.
 */
package com.peltavia.tube.helper

import com.peltavia.tube.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.tls.OkHostnameVerifier
import timber.log.Timber
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object NetworkHelper {

    // Callers also reach the object as NetworkHelper.instance.
    val instance: NetworkHelper
        get() = this

    /**
     * Whether the device has a connected network.
     */
    fun isNetworkAvailable(): Boolean = AppUtils.isNetworkAvailable()

    fun isOnline(): Boolean = isNetworkAvailable()

    /**
     * Copies the settings of App.app.clientWithoutSsl but swaps in a socket factory backed by the
     * platform's default trust store and OkHttp's standard hostname verifier; it is built on first
     * use and shared by all calls.
     */
    private val client: OkHttpClient by lazy {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        // A null KeyStore makes the factory load the system's default certificates. If first()
        // throws, that happens inside get's try block, so the caller gets an error Result.
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        App.app.clientWithoutSsl.newBuilder()
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .hostnameVerifier(OkHostnameVerifier.INSTANCE)
            .build()
    }

    /**
     * A null response (a failed call) makes isSuccessful false and body null.
     * The body is read once, when the result is made (a response body can be read only once), and
     * that also closes the response.
     */
    class Result(private val response: Response? = null, private val error: Exception? = null) {
        val isSuccessful get() = response?.isSuccessful == true

        /**
         * The body is read here, inside get's try block on the IO dispatcher, so a failure while
         * reading is also caught and turned into an error Result.
         */
        val body: String? = response?.body()?.string()
    }

    suspend fun get(url: String, headers: Map<String, String>? = emptyMap()): Result {
        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder().url(url).get()
                // If null is passed explicitly, no headers are set at all, not even the defaults.
                // The default empty map still gets the three default headers.
                headers?.let { it ->
                    request.header("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                    request.header("referer", url)
                    request.header("x-requested-with", "XMLHttpRequest")

                    // header() replaces any earlier value with the same name, so caller entries
                    // override the defaults; for example, a custom user-agent replaces the
                    // built-in one.
                    for (entry in it) {
                        request.header(entry.key, entry.value)
                    }
                }

                val custRequest = request.build()
                Timber.d("link: $url, header: ${custRequest.headers()}")
                Result(client.newCall(custRequest).execute())
            } catch (e: Exception) {
                Timber.e(e, "link: $url")
                Result(error = e)
            }
        }
    }

}
