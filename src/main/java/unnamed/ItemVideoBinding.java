package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peltavia.tube.R;
import com.peltavia.tube.helper.AppUtils;
import com.peltavia.tube.model.EpisodeModel;

/**
 * Binding of item_video, one video in the Videos tab. Variable 1 is the EpisodeModel: its image,
 * title and episode number.
 */
public class ItemVideoBinding extends ViewDataBinding {
    public static final int VARIABLE_EPISODE = 1;

    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    private EpisodeModel episode;
    private boolean dirty = true;

    public ItemVideoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.image = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        this.subtitle = root.findViewById(R.id.subtitle);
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
        if (episode == null) return;
        title.setText(episode.getTitle());
        subtitle.setText(episode.getEpisode() > 0 ? "Episode " + episode.getEpisode() : "");
        String url = episode.getImage();
        if (url != null && !url.isEmpty()) {
            AppUtils.INSTANCE.loadImage(image, url, null);
        } else {
            image.setImageDrawable(null);
        }
    }
}
