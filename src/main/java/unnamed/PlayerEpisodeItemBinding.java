/*
 * Holds the three views of an episode row and fills them from an EpisodeModel in bind. The label
 * comes from TextBinder.bindEpisode and the title is set directly. The picture is loaded with
 * Glide after the stored image value is passed through App.Companion.resolveImageUrl.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.peltavia.tube.App;
import com.peltavia.tube.R;
import com.peltavia.tube.model.EpisodeModel;

/**
 * Binding of an episode row of the player screen's episode list (layout player_episode_item).
 * Variable 1 is the episode: its "Sx Ey" label, title and picture.
 */
public class PlayerEpisodeItemBinding extends ItemBinding<EpisodeModel> {
    public static final int VARIABLE_EPISODE = 1;

    public final ImageView episodeImage;
    public final TextView episodeNumber;
    public final TextView episodeTitle;

    public PlayerEpisodeItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, VARIABLE_EPISODE);
        episodeImage = root.findViewById(R.id.episodeImage);
        episodeNumber = root.findViewById(R.id.episodeNumber);
        episodeTitle = root.findViewById(R.id.episodeTitle);
        setRootTag(root);
    }

    @Override
    protected void bind(EpisodeModel model) {
        // A null model blanks every view, so a recycled row shows nothing from the episode it held
        // before.
        if (model == null) {
            episodeNumber.setText(null);
            episodeTitle.setText(null);
            episodeImage.setImageDrawable(null);
            return;
        }
        TextBinder.bindEpisode(episodeNumber, model);
        episodeTitle.setText(model.getTitle());
        String image = model.getImage();
        // A missing or empty image clears the old picture instead of starting a Glide load, so a
        // reused row does not keep a stale image.
        if (image == null || image.isEmpty()) {
            episodeImage.setImageDrawable(null);
        } else {
            Glide.with(episodeImage).load(App.Companion.resolveImageUrl(image)).into(episodeImage);
        }
    }
}
