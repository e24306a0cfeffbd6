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
 * Binding of anime_card, a catalogue grid cell. Variable 1 is the cell's anime (null while its page
 * is not loaded yet): its poster and title are shown.
 */
public class AnimeCardBinding extends ViewDataBinding {
    public final ImageView image;
    public final TextView title;
    protected AnimeModel anime;
    private boolean dirty = true;

    public AnimeCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
        setRootTag(root);
    }

    public AnimeModel getAnime() {
        return anime;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != 1) return false;
        anime = (AnimeModel) value;
        invalidateAll();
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
        if (anime == null) {
            title.setText(null);
            image.setImageDrawable(null);
            return;
        }
        title.setText(anime.getTitle());
        // The tall poster suits the cell; the wide image stands in where an anime has none.
        String poster = anime.getImageTall();
        AppUtils.INSTANCE.loadImage(image, poster == null || poster.isEmpty() ? anime.getImage() : poster, null);
    }
}
