package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peltavia.tube.model.GenreListModel;

/**
 * Binding of genre_item, a row of the genre list. Variable 1 is the row's genre; its title is shown.
 */
public class GenreItemBinding extends ViewDataBinding {
    public final TextView title;
    private GenreListModel genre;
    private boolean dirty = true;

    public GenreItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        title = (TextView) root;
        setRootTag(root);
    }

    public GenreListModel getGenre() {
        return genre;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != 1) return false;
        genre = (GenreListModel) value;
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
        title.setText(genre == null ? null : genre.getGenreTitle());
    }
}
