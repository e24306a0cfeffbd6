package unnamed;

import com.peltavia.tube.model.AnimeModel;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;

/**
 * Binding of anime_card_mini, a catalogue list row: the grid cell's poster and title, and the
 * anime's genres.
 */
public class AnimeCardMiniBinding extends AnimeCardBinding {
    public final TextView genres;

    public AnimeCardMiniBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        genres = root.findViewById(R.id.genres);
    }

    @Override
    protected void bind(AnimeModel anime) {
        super.bind(anime);
        genres.setText(anime == null ? null : anime.getGenres());
    }
}
