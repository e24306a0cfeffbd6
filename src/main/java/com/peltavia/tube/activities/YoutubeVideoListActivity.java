/*
 * Screen that lists videos for one title. The title travels in the "anime_title" intent extra,
 * which IntentFactory.createIntent sets. onCreate passes the title to a YoutubeHomeFragment added
 * to the container view and also shows it in the header. onCreate binds the layout and makes the
 * back button finish the activity. Depending on App flags, it also attaches a com.facebook.ads
 * 50dp banner to the bottom container, tied to the activity lifecycle. onDestroy destroys the
 * adView field if it is set.
 */
package com.peltavia.tube.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.peltavia.tube.App;
import com.peltavia.tube.R;
import com.peltavia.tube.helper.ADHelper;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.HashMap;

import unnamed.ActivityYoutubeVideoListBinding;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.YoutubeHomeFragment;

public final class YoutubeVideoListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewDataBinding contentBinding = DataBindingUtil.setContentView(this, R.layout.activity_youtube_video_list);
        Intrinsics.checkExpressionValueIsNotNull(contentBinding, "DataBindingUtil.setConte…ivity_youtube_video_list)");
        this.binding = (ActivityYoutubeVideoListBinding) contentBinding;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        YoutubeHomeFragment.Companion companion = YoutubeHomeFragment.companion;
        // The extra must be present: a null value throws at the check below, before the fragment
        // is added.
        String stringExtra = getIntent().getStringExtra("anime_title");
        Intrinsics.checkExpressionValueIsNotNull(stringExtra, "intent.getStringExtra(EXTRA_ANIME_TITLE)");
        transaction.add((int) R.id.container, (Fragment) companion.newInstance(stringExtra)).commit();
        App.Companion companion2 = App.companion;
        // The banner is shown only when splits are not ready and either release mode is off or the
        // app is paired. For example, with splits not ready, release mode on and not paired, no ad
        // is added.
        if (!companion2.isSplitsReady() && (!companion2.getAppConfig().getReleaseMode() || companion2.isPaired())) {
            YoutubeVideoListActivity context = this;
            Lifecycle lifecycle = getLifecycle();
            Intrinsics.checkExpressionValueIsNotNull(lifecycle, "lifecycle");
            String bannerAdId = App.companion.getAppConfig().getBannerAdId();
            // If no banner id is configured, a fixed placement string is used instead.
            if (bannerAdId == null) {
                bannerAdId = "YOUR_FB_BANNER_PLACEMENT_ID";
            }
            AdSize adSize = AdSize.BANNER_HEIGHT_50;
            Intrinsics.checkExpressionValueIsNotNull(adSize, "AdSize.BANNER_HEIGHT_50");
            // findCachedView needs the content view, which setContentView set at the top of
            // onCreate.
            LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.bottom_banner_container);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "bottom_banner_container");
            // The BannerAd is not stored in a field here. It gets the lifecycle and the container
            // to place the ad in.
            new ADHelper.BannerAd(context, lifecycle, bannerAdId, adSize, linearLayout);
        }
        ActivityYoutubeVideoListBinding activityYoutubeVideoListBinding = this.binding;
        // binding was assigned from the data-binding call above, so this guard does not throw on
        // this path.
        if (activityYoutubeVideoListBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        activityYoutubeVideoListBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                YoutubeVideoListActivity.this.finish();
            }
        });
        ActivityYoutubeVideoListBinding activityYoutubeVideoListBinding2 = this.binding;
        if (activityYoutubeVideoListBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        TextView textView = activityYoutubeVideoListBinding2.title;
        Intrinsics.checkExpressionValueIsNotNull(textView, "binding.title");
        // The title is read from the intent again rather than reusing stringExtra. Both come from
        // the same "anime_title" key.
        textView.setText((CharSequence) getIntent().getStringExtra("anime_title"));
    }

    @Override
    protected void onDestroy() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Set once in onCreate from DataBindingUtil. It is null before that.
     */
    private ActivityYoutubeVideoListBinding binding;


    public static final IntentFactory factory = new IntentFactory(null);
    private HashMap viewCache;

    private AdView adView;

    /**
     * Same lazy id-to-view cache as in CoroutineBaseActivity: a view is looked up once and stored,
     * and a null lookup is tried again on the next call.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }


    public static final class IntentFactory {
        private IntentFactory() {
        }

        public IntentFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds the explicit intent this activity expects. Both arguments are checked for null,
         * and the title goes under the same "anime_title" key that onCreate reads.
         */
        public final Intent createIntent(Context context, String str) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(str, "animeTitle");
            Intent intent = new Intent(context, YoutubeVideoListActivity.class);
            intent.putExtra("anime_title", str);
            return intent;
        }
    }
}
