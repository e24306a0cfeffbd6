package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.peltavia.tube.App;
import com.peltavia.tube.R;
import com.peltavia.tube.model.EpisodeModel;

/**
 * Binding of an episode row of the player screen's episode list (layout player_episode_item).
 * Variable 1 is the episode: its "Sx Ey" label, title and picture.
 */
public class PlayerEpisodeItemBinding extends ViewDataBinding {
    public static final int VARIABLE_EPISODE = 1;

    public final ImageView episodeImage;
    public final TextView episodeNumber;
    public final TextView episodeTitle;
    private EpisodeModel episode;
    private boolean dirty;

    public PlayerEpisodeItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        episodeImage = root.findViewById(R.id.episodeImage);
        episodeNumber = root.findViewById(R.id.episodeNumber);
        episodeTitle = root.findViewById(R.id.episodeTitle);
        setRootTag(root);
    }

    public void setEpisode(EpisodeModel episode) {
        this.episode = episode;
        dirty = true;
        requestRebind();
    }

    public EpisodeModel getEpisode() {
        return episode;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VARIABLE_EPISODE) return false;
        setEpisode((EpisodeModel) value);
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
        EpisodeModel model = episode;
        if (model == null) {
            episodeNumber.setText(null);
            episodeTitle.setText(null);
            episodeImage.setImageDrawable(null);
            return;
        }
        TextBinder.bindEpisode(episodeNumber, model);
        episodeTitle.setText(model.getTitle());
        String image = model.getImage();
        if (image == null || image.isEmpty()) {
            episodeImage.setImageDrawable(null);
        } else {
            Glide.with(episodeImage).load(App.Companion.resolveImageUrl(image)).into(episodeImage);
        }
    }
}
