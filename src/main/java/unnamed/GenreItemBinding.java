package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.model.GenreListModel;

/**
 * Binding of genre_item, a row of the genre list. Variable 1 is the row's genre; its title is shown.
 */
public class GenreItemBinding extends ItemBinding<GenreListModel> {
    public final TextView title;

    public GenreItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        title = (TextView) root;
        setRootTag(root);
    }

    @Override
    protected void bind(GenreListModel genre) {
        title.setText(genre == null ? null : genre.getGenreTitle());
    }
}
