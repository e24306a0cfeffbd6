/*
 * Maps a layout made of a toolbar, an area with an image and a message, and a RecyclerView into
 * ToolbarRecyclerBindingBase, using a 7-slot array from mapBindings. The root RelativeLayout is
 * held in a private field of its own, since the base class has none for it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ToolbarRecyclerBinding extends ToolbarRecyclerBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Six keys fill slots 1 to 6, and slot 0 is the root, which gives the 7 passed to
        // mapBindings.
        sViewsWithIds.put(2131296353, 1);
        sViewsWithIds.put(2131296796, 2);
        sViewsWithIds.put(2131296364, 3);
        sViewsWithIds.put(2131296305, 4);
        sViewsWithIds.put(2131296936, 5);
        sViewsWithIds.put(2131296963, 6);
    }
    /**
     * -1 marks everything pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;
    /**
     * Root view from slot 0, kept here so its tag can be cleared.
     */
    private final RelativeLayout mboundView0;

    public ToolbarRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ToolbarRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes imageView before emptyLayout, so slot 3 becomes imageView,
        // slot 2 emptyLayout and slot 5 messageText; the argument order, not the field order,
        // decides where each view lands.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (Toolbar) bindings[1]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[2]
                , (TextView) bindings[5]
                , (RecyclerView) bindings[6]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Sets the flags to 1 and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the lock. There are no variables to apply.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
