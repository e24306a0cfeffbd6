package com.peltavia.tube.helper

import android.app.Activity
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.peltavia.tube.App
import java.util.WeakHashMap

/**
 * The app's ads (Audience Network): one full-screen ad per screen, loaded ahead with loadAds and
 * shown at a break (showAd / showInterstitial), and banners placed in a screen's container. Paying
 * users and screens that never called loadAds get none. The placement ids come from the config.
 */
object ADHelper {
    interface AdListener {
        fun onClosed()
        fun onShown()
    }

    private val interstitials = WeakHashMap<Activity, InterstitialAd>()

    @JvmStatic
    fun loadAds(activity: Activity) {
        if (App.isPaired) return
        val placementId = App.getConfigOrDefault().adId
        if (placementId.isNullOrEmpty()) return
        val ad = interstitials[activity] ?: InterstitialAd(activity, placementId).also { interstitials[activity] = it }
        if (!ad.isAdLoaded) ad.loadAd()
    }

    /**
     * Shows the loaded ad and tells the listener; without one the listener hears onClosed at once.
     */
    @JvmStatic
    fun showAd(activity: Activity, listener: AdListener?) {
        val ad = interstitials[activity]
        if (!App.isPaired && ad != null && ad.isAdLoaded && ad.show()) {
            listener?.onShown()
            // The next break gets a fresh ad.
            ad.loadAd()
        } else {
            listener?.onClosed()
        }
    }

    @JvmStatic
    fun showInterstitial(activity: Activity) = showAd(activity, null)

    @JvmStatic
    fun showInterstitial(activity: Activity, listener: AdListener?) = showAd(activity, listener)

    @JvmStatic
    fun onResume(activity: Activity) {
        interstitials[activity]?.let { if (!it.isAdLoaded) it.loadAd() }
    }

    @JvmStatic
    fun onPause(activity: Activity) {
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
        interstitials.remove(activity)?.destroy()
    }

    /**
     * A banner of the given size in the container, for as long as the lifecycle lasts. Nothing is
     * placed without a container or for paying users.
     */
    class BannerAd(
        activity: Activity,
        lifecycle: Lifecycle,
        placementId: String,
        size: AdSize,
        container: LinearLayout?,
    ) : LifecycleObserver {
        private var adView: AdView? = null

        init {
            if (container != null && !App.isPaired) {
                val view = AdView(activity, placementId, size)
                container.removeAllViews()
                container.addView(view)
                view.loadAd()
                adView = view
                lifecycle.addObserver(this)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun destroy() {
            adView?.destroy()
            adView = null
        }
    }
}
