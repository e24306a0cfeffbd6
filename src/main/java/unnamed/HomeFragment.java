/*
 * Builds a home screen of three tabs, Latest, Dub and Upcoming, each backed by a child fragment in
 * a view pager. onCreateView inflates and binds the layout, links the tab strip to the pager,
 * creates the three fragments, fills a SectionsPagerAdapter in tab order and sets that adapter on
 * the pager last. The dub tab differs from the latest tab only by a "dub" argument.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltavia.tube.App;
import com.peltavia.tube.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

public final class HomeFragment extends BaseFragment {
   /**
    * Set in onCreateView. Any read before that throws UninitializedPropertyAccessException naming
    * binding.
    */
   private FragmentHomeBinding binding;
   private AnimeListFragment latestFragment;
   private AnimeListFragment dubFragment;
   private UpcomingFragment upcomingFragment;
   private HashMap cache2;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = inflater.inflate(2131492996, container, false);
      FragmentHomeBinding bound = FragmentHomeBinding.bind(view);
      Intrinsics.checkNotNullExpressionValue(bound, "FragmentHomeBinding.bind(view)");
      this.binding = bound;
      FragmentHomeBinding current = this.binding;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      TabLayout tabLayout = current.tabLayout;
      current = this.binding;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      // Linked before the adapter exists. TabLayout's setupWithViewPager listens for adapter
      // changes by default, so the tabs appear when setAdapter runs at the end.
      tabLayout.setupWithViewPager(current.vPager);
      // New fragment instances are created on every onCreateView and replace the previous ones
      // held in these fields.
      this.latestFragment = new AnimeListFragment();
      this.dubFragment = new AnimeListFragment();
      Bundle dubArgs = new Bundle();
      // Only the dub fragment gets this entry, with key and value both "dub". The latest fragment
      // has no arguments.
      dubArgs.putString("dub", "dub");
      AnimeListFragment listFragment = this.dubFragment;
      if (listFragment != null) {
         listFragment.setArguments(dubArgs);
      }

      this.upcomingFragment = new UpcomingFragment();
      if (App.companion.getInstance().getHelper().isDarkTheme()) {
         current = this.binding;
         if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
         }

         current.tabLayout.setBackgroundResource(2131099745);
      }

      // The child fragment manager nests the pages inside this fragment, so they follow its
      // lifecycle.
      FragmentManager manager = this.getChildFragmentManager();
      Intrinsics.checkNotNullExpressionValue(manager, "childFragmentManager");
      SectionsPagerAdapter adapter = new SectionsPagerAdapter(manager);
      String tabTitle = this.getString(R.string.latest);
      Intrinsics.checkNotNullExpressionValue(tabTitle, "getString(R.string.latest)");
      listFragment = this.latestFragment;
      if (listFragment == null) {
         Intrinsics.throwNpe();
      }

      // Tabs appear in the order they are added: latest, dub, upcoming.
      adapter.addFragment(tabTitle, (Fragment)listFragment);
      tabTitle = this.getString(R.string.dub_menu);
      Intrinsics.checkNotNullExpressionValue(tabTitle, "getString(R.string.dub_menu)");
      listFragment = this.dubFragment;
      if (listFragment == null) {
         Intrinsics.throwNpe();
      }

      adapter.addFragment(tabTitle, (Fragment)listFragment);
      tabTitle = this.getString(R.string.upcoming);
      Intrinsics.checkNotNullExpressionValue(tabTitle, "getString(R.string.upcoming)");
      UpcomingFragment upcoming = this.upcomingFragment;
      if (upcoming == null) {
         Intrinsics.throwNpe();
      }

      adapter.addFragment(tabTitle, (Fragment)upcoming);
      current = this.binding;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      ViewPager pager = current.vPager;
      Intrinsics.checkNotNullExpressionValue(pager, "binding.vPager");
      pager.setAdapter((PagerAdapter)adapter);
      return view;
   }

   @Override
   public void clearCache() {
      HashMap views = this.cache2;
      if (views != null) {
         views.clear();
      }

   }
}
