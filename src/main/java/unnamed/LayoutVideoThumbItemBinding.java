/*
 * Fills one trend video row when ItemBinding rebinds: bind reads the title and publish time from
 * the item's snippet and the thumbnail url from imageUrl.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;
import com.peltavia.tube.helper.AppUtils;
import com.peltavia.tube.model.youtube.YoutubeItem;

/**
 * Binding of layout_video_thumb_item, one trend video. Variable 3 is the YoutubeItem: its thumbnail,
 * title and date; itemLayout is the whole row.
 */
public class LayoutVideoThumbItemBinding extends ItemBinding<YoutubeItem> {
    public static final int VARIABLE_ITEM = 3;

    public final View itemLayout;
    public final ImageView image;
    public final TextView title;
    public final TextView textDate;

    public LayoutVideoThumbItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, VARIABLE_ITEM);
        // itemLayout is the root view itself, not a child found by id.
        this.itemLayout = root;
        this.image = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        this.textDate = root.findViewById(R.id.text_date);
        setRootTag(root);
    }

    @Override
    protected void bind(YoutubeItem item) {
        if (item == null) return;
        YoutubeItem.Snippet snippet = item.getSnippet();
        // A missing snippet clears both texts instead of keeping the old ones; publishedAt is
        // shown as received, without formatting.
        title.setText(snippet != null ? snippet.getTitle() : null);
        textDate.setText(snippet != null ? snippet.getPublishedAt() : null);
        loadImage(image, item.imageUrl());
    }

    /**
     * A null or empty thumbnail url clears the image.
     */
    private static void loadImage(ImageView view, String url) {
        if (url != null && !url.isEmpty()) {
            AppUtils.INSTANCE.loadImage(view, url, null);
        } else {
            view.setImageDrawable(null);
        }
    }
}
