/*
 * Resolves the home screen's tab strip and view pager under the root view passed to bind, so the
 * home fragment reaches both through one object.
 */
package unnamed;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import com.peltavia.tube.R;

/**
 * View binding of fragment_home: the Latest / Dub / Upcoming tab strip and its pager.
 */
public final class FragmentHomeBinding {
    public final View root;
    public final TabLayout tabLayout;
    public final ViewPager vPager;

    /**
     * Both lookups run once here; an id missing from the layout leaves its field null.
     */
    private FragmentHomeBinding(View root) {
        this.root = root;
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.vPager = root.findViewById(R.id.v_pager);
    }

    public static FragmentHomeBinding bind(View view) {
        return new FragmentHomeBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
