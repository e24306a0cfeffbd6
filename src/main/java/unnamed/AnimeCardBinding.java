package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;
import com.peltavia.tube.helper.AppUtils;
import com.peltavia.tube.model.AnimeModel;

/**
 * Binding of anime_card, a catalogue grid cell. Variable 1 is the cell's anime (null while its page
 * is not loaded yet): its poster and title are shown.
 */
public class AnimeCardBinding extends ItemBinding<AnimeModel> {
    public final ImageView image;
    public final TextView title;

    public AnimeCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
        setRootTag(root);
    }

    @Override
    protected void bind(AnimeModel anime) {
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
