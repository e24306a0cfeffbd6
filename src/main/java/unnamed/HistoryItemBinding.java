/*
 * Fills a watched-episode row through ItemBinding: setting variable 4 stores the episode and
 * requests a rebind, and the rebind calls bind, which writes the title, the subtitle and the
 * image.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;
import com.peltavia.tube.helper.AppUtils;
import com.peltavia.tube.model.EpisodeModel;

/**
 * Binding of history_item, one watched episode. Variable 4 is the EpisodeModel: its image, title and
 * the anime and episode number.
 */
public class HistoryItemBinding extends ItemBinding<EpisodeModel> {
    public static final int VARIABLE_ITEM = 4;

    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;

    public HistoryItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, VARIABLE_ITEM);
        this.image = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        this.subtitle = root.findViewById(R.id.subtitle);
        setRootTag(root);
    }

    @Override
    protected void bind(EpisodeModel item) {
        // A null item returns early, so the row keeps whatever the previous item wrote.
        if (item == null) return;
        title.setText(item.getTitle());
        String anime = item.getAnimeTitle();
        // The anime title and a middle dot lead only when that title is non-empty: anime Blue with
        // episode 5 gives "Blue · Episode 5", while a null or empty anime gives "Episode 5".
        subtitle.setText((anime != null && !anime.isEmpty() ? anime + " · " : "") + "Episode " + item.getEpisode());
        loadImage(image, item.getImage());
    }

    /**
     * A null or empty url clears the image, so a recycled row does not keep its old picture.
     */
    private static void loadImage(ImageView view, String url) {
        if (url != null && !url.isEmpty()) {
            AppUtils.INSTANCE.loadImage(view, url, null);
        } else {
            view.setImageDrawable(null);
        }
    }
}
