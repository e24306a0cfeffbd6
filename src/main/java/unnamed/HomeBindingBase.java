/*
 * Holds the fourteen views of one layout as public final fields, so callers reach them directly
 * without looking them up. ViewDataBinding supplies the rebind cycle. The subclass passes each
 * view in already cast, and the constructor stores it once.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public abstract class HomeBindingBase extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final ImageView backgroundImage;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final FloatingActionButton addButton;
    public final ImageView logoImage;
    public final ProgressBar loadingProgress;
    /**
     * This is the root view; HomeBinding fills it from slot 0 of its bindings array.
     */
    public final CoordinatorLayout coordinatorLayout;
    public final RelativeLayout contentLayout;
    public final ProgressBar secondProgress;
    public final TextView tabTitle;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    public final TextView titleText;

    /**
     * The parameter order differs from the field order: titleText comes first here but is declared
     * last among the fields. A subclass must therefore pass views in this parameter order. The
     * root and id go on to ViewDataBinding.
     */
    protected HomeBindingBase(Object component, View root, int id, TextView titleText, AppBarLayout appBar, ImageView backgroundImage, CollapsingToolbarLayout collapsingToolbar, FloatingActionButton addButton, ImageView logoImage, ProgressBar loadingProgress, CoordinatorLayout coordinatorLayout, RelativeLayout contentLayout, ProgressBar secondProgress, TextView tabTitle, TabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
        super(component, root, id);
        this.titleText = titleText;
        this.appBar = appBar;
        this.backgroundImage = backgroundImage;
        this.collapsingToolbar = collapsingToolbar;
        this.addButton = addButton;
        this.logoImage = logoImage;
        this.loadingProgress = loadingProgress;
        this.coordinatorLayout = coordinatorLayout;
        this.contentLayout = contentLayout;
        this.secondProgress = secondProgress;
        this.tabTitle = tabTitle;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }
}
