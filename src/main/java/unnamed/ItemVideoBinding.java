/*
 * On a rebind, ItemBinding calls bind, which writes this row from the stored episode;
 * VARIABLE_EPISODE is the only id that setVariable accepts.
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
 * Binding of item_video, one video in the Videos tab. Variable 1 is the EpisodeModel: its image,
 * title and episode number.
 */
public class ItemVideoBinding extends ItemBinding<EpisodeModel> {
    public static final int VARIABLE_EPISODE = 1;

    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;

    public ItemVideoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, VARIABLE_EPISODE);
        this.image = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        this.subtitle = root.findViewById(R.id.subtitle);
        setRootTag(root);
    }

    @Override
    protected void bind(EpisodeModel episode) {
        // A null episode changes nothing, so the row keeps its previous content.
        if (episode == null) return;
        title.setText(episode.getTitle());
        // Only positive numbers get a label: 3 gives "Episode 3", while 0 or below gives an empty
        // subtitle.
        subtitle.setText(episode.getEpisode() > 0 ? "Episode " + episode.getEpisode() : "");
        String url = episode.getImage();
        // A null or empty url clears the picture instead of loading one.
        if (url != null && !url.isEmpty()) {
            AppUtils.INSTANCE.loadImage(image, url, null);
        } else {
            image.setImageDrawable(null);
        }
    }
}
