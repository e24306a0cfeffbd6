package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peltavia.tube.R;
import com.peltavia.tube.helper.AppUtils;
import com.peltavia.tube.model.AnimeModel;

/**
 * Binding of layout_item_anime, one anime of the subscriptions strip. Variable 1 is the AnimeModel:
 * its image (the shared element "newsImage" of the anime page) and title.
 */
public class LayoutItemAnimeBinding extends ViewDataBinding {
    public static final int VARIABLE_ITEM = 1;

    public final ImageView image;
    public final TextView title;

    private AnimeModel item;
    private boolean dirty = true;

    public LayoutItemAnimeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.image = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        setRootTag(root);
    }

    public void setItem(AnimeModel item) {
        this.item = item;
        dirty = true;
        requestRebind();
    }

    public AnimeModel getItem() {
        return item;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VARIABLE_ITEM) return false;
        setItem((AnimeModel) value);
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
        String url = item.getImageTall();
        loadImage(image, url != null && !url.isEmpty() ? url : item.getImage());
    }

    private static void loadImage(ImageView view, String url) {
        if (url != null && !url.isEmpty()) {
            AppUtils.INSTANCE.loadImage(view, url, null);
        } else {
            view.setImageDrawable(null);
        }
    }
}
