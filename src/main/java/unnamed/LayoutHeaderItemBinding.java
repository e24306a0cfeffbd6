package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peltavia.tube.R;
import com.peltavia.tube.model.youtube.YoutubeItem;

/**
 * Binding of layout_header_item, a header row of the trend list (item type 3): its title and the
 * button that goes back to the trending videos.
 */
public class LayoutHeaderItemBinding extends ViewDataBinding {
    public static final int VARIABLE_ITEM = 3;

    public final TextView title;
    public final Button button;

    private YoutubeItem item;
    private boolean dirty = true;

    public LayoutHeaderItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.title = root.findViewById(R.id.title);
        this.button = root.findViewById(R.id.button);
        setRootTag(root);
    }

    public void setItem(YoutubeItem item) {
        this.item = item;
        dirty = true;
        requestRebind();
    }

    public YoutubeItem getItem() {
        return item;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VARIABLE_ITEM) return false;
        setItem((YoutubeItem) value);
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        if (item == null) return;
        YoutubeItem.Snippet snippet = item.getSnippet();
        if (snippet != null && snippet.getTitle() != null) title.setText(snippet.getTitle());
    }
}
