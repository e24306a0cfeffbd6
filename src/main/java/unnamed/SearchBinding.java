/*
 * Maps a layout with a toolbar, an EditText, a RecyclerView, a progress bar and text and image
 * views into SearchBindingBase, through a 12-slot array that mapBindings fills from the root. Like
 * the other bindings here, it has no variables, so its rebind cycle only sets and clears the dirty
 * flags.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavia.tube.R;

public class SearchBinding extends SearchBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Eleven keys fill slots 1 to 11, and slot 0 holds the root LinearLayout, which gives the 12
     * slots passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131296353, 1);
        sViewsWithIds.put(2131296796, 2);
        sViewsWithIds.put(2131296364, 3);
        sViewsWithIds.put(2131296305, 4);
        sViewsWithIds.put(2131296646, 5);
        sViewsWithIds.put(2131296997, 6);
        sViewsWithIds.put(2131296577, 7);
        sViewsWithIds.put(2131296945, 8);
        sViewsWithIds.put(R.id.message, 9);
        sViewsWithIds.put(2131296773, 10);
        sViewsWithIds.put(2131296963, 11);
    }
    /**
     * -1 sets every bit, so hasPendingBindings is true from construction onward.
     */
    private long mDirtyFlags = -1;

    public SearchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private SearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These casts decide which slot feeds which base field; for example, slot 9, keyed by the
        // message entry, becomes the third TextView argument. If a view's type changes in the
        // layout, construction fails here with a ClassCastException.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (Toolbar) bindings[1]
                , (ImageView) bindings[3]
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[10]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[9]
                , (RelativeLayout) bindings[2]
                , (ProgressBar) bindings[8]
                , (RecyclerView) bindings[11]
                , (EditText) bindings[6]);
        // rootLayout is the slot 0 view. Its tag is cleared before setRootTag stores this binding
        // on the root.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with executeBindings taking and clearing the
        // flags.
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
        // No variables exist, so every id is answered true and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Taking the flags and zeroing them is the whole rebind, so after this hasPendingBindings
        // reports false.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
