package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;
import com.peltavia.tube.model.youtube.YoutubeItem;

/**
 * Binding of layout_header_item, a header row of the trend list (item type 3): its title and the
 * button that goes back to the trending videos.
 */
public class LayoutHeaderItemBinding extends ItemBinding<YoutubeItem> {
    public static final int VARIABLE_ITEM = 3;

    public final TextView title;
    public final Button button;

    public LayoutHeaderItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, VARIABLE_ITEM);
        this.title = root.findViewById(R.id.title);
        this.button = root.findViewById(R.id.button);
        setRootTag(root);
    }

    @Override
    protected void bind(YoutubeItem item) {
        if (item == null) return;
        YoutubeItem.Snippet snippet = item.getSnippet();
        if (snippet != null && snippet.getTitle() != null) title.setText(snippet.getTitle());
    }
}
