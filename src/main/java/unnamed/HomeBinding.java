/*
 * Maps a layout holding an app bar, a collapsing toolbar, tabs and a view pager onto
 * HomeBindingBase's view fields. The public constructor has mapBindings walk the root view and
 * fill a 14-slot array, and the private one casts each slot into the base constructor. The layout
 * has no variables, so setVariable stores nothing and executeBindings only clears the dirty flags.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.peltavia.tube.R;

public class HomeBinding extends HomeBindingBase {
    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Pairs each key with its slot in the bindings array. The thirteen entries fill slots 1 to 13,
     * and slot 0 holds the root CoordinatorLayout, which makes the 14 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131296352, 1);
        sViewsWithIds.put(2131296450, 2);
        sViewsWithIds.put(R.id.image, 3);
        sViewsWithIds.put(2131296725, 4);
        sViewsWithIds.put(2131297132, 5);
        sViewsWithIds.put(2131296796, 6);
        sViewsWithIds.put(2131296365, 7);
        sViewsWithIds.put(2131296305, 8);
        sViewsWithIds.put(2131296959, 9);
        sViewsWithIds.put(2131296945, 10);
        sViewsWithIds.put(2131297087, 11);
        sViewsWithIds.put(2131297175, 12);
        sViewsWithIds.put(2131296666, 13);
    }
    /**
     * Starts at -1 with every bit set, so the binding reports pending work until the first
     * executeBindings, even before invalidateAll narrows the flags to 1.
     */
    private long mDirtyFlags = -1;

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[8]
                , (AppBarLayout) bindings[1]
                , (ImageView) bindings[7]
                , (CollapsingToolbarLayout) bindings[2]
                , (FloatingActionButton) bindings[13]
                , (ImageView) bindings[3]
                , (ProgressBar) bindings[4]
                , (CoordinatorLayout) bindings[0]
                , (RelativeLayout) bindings[6]
                , (ProgressBar) bindings[10]
                , (TextView) bindings[9]
                , (TabLayout) bindings[11]
                , (Toolbar) bindings[5]
                , (ViewPager) bindings[12]);
        // Clears the tag mapBindings read on the root view, then setRootTag attaches this binding
        // to the root.
        this.coordinatorLayout.setTag(null);
        this.setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are read and written under this object's lock, because an invalidation can
        // race with executeBindings clearing them.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // With no layout variables, any id is reported as set and the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock; with nothing to apply, the only effect is
        // that hasPendingBindings returns false afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
