package com.peltavia.tube.activities

import android.app.Activity
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.facebook.ads.AdSize
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.ADHelper

/**
 * DetailActivity's lite-mode banner (ADHelper.initBannerAd): a BannerAd with the config's banner
 * placement in the screen's small_banner_container, for as long as the screen lives. Without a
 * placement id or a container nothing is shown.
 */
fun ADHelper.initBannerAd(activity: Activity) {
    val owner = activity as? LifecycleOwner ?: return
    val adId = App.getConfigOrDefault().bannerAdId
    if (adId.isNullOrEmpty()) return
    ADHelper.BannerAd(activity, owner.lifecycle, adId, AdSize.BANNER_HEIGHT_50,
        activity.findViewById<LinearLayout>(R.id.small_banner_container))
}
