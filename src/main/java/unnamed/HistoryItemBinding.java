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
 * Binding of history_item, one watched episode. Variable 4 is the EpisodeModel: its image, title and
 * the anime and episode number.
 */
public class HistoryItemBinding extends ViewDataBinding {
    public static final int VARIABLE_ITEM = 4;

    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;

    private EpisodeModel item;
    private boolean dirty = true;

    public HistoryItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.image = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        this.subtitle = root.findViewById(R.id.subtitle);
        setRootTag(root);
    }

    public void setItem(EpisodeModel item) {
        this.item = item;
        dirty = true;
        requestRebind();
    }

    public EpisodeModel getItem() {
        return item;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VARIABLE_ITEM) return false;
        setItem((EpisodeModel) value);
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
        title.setText(item.getTitle());
        String anime = item.getAnimeTitle();
        subtitle.setText((anime != null && !anime.isEmpty() ? anime + " · " : "") + "Episode " + item.getEpisode());
        loadImage(image, item.getImage());
    }

    private static void loadImage(ImageView view, String url) {
        if (url != null && !url.isEmpty()) {
            AppUtils.INSTANCE.loadImage(view, url, null);
        } else {
            view.setImageDrawable(null);
        }
    }
}
