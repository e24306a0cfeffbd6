/*
 * Fills a subscribed-anime cell when ItemBinding rebinds: bind sets the title and chooses which
 * image url to load.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;
import com.peltavia.tube.helper.AppUtils;
import com.peltavia.tube.model.AnimeModel;

/**
 * Binding of layout_item_anime, one anime of the subscriptions strip. Variable 1 is the AnimeModel:
 * its image (the shared element "newsImage" of the anime page) and title.
 */
public class LayoutItemAnimeBinding extends ItemBinding<AnimeModel> {
    public static final int VARIABLE_ITEM = 1;

    public final ImageView image;
    public final TextView title;

    public LayoutItemAnimeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, VARIABLE_ITEM);
        this.image = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        setRootTag(root);
    }

    @Override
    protected void bind(AnimeModel item) {
        // A null item leaves the cell unchanged.
        if (item == null) return;
        title.setText(item.getTitle());
        // imageTall is preferred. When it is null or empty, image is used, and if that is empty
        // too, loadImage clears the view.
        String url = item.getImageTall();
        loadImage(image, url != null && !url.isEmpty() ? url : item.getImage());
    }

    /**
     * Clearing on a missing url stops a reused cell from showing another anime's picture.
     */
    private static void loadImage(ImageView view, String url) {
        if (url != null && !url.isEmpty()) {
            AppUtils.INSTANCE.loadImage(view, url, null);
        } else {
            view.setImageDrawable(null);
        }
    }
}
