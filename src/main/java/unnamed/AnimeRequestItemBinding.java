package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;
import com.peltavia.tube.model.SearchResultModel;

/**
 * Binding of anime_request_item, a search result of the request screen. Variable 1 is the result:
 * its title, and whether it is a series or a movie with the year it came out.
 */
public class AnimeRequestItemBinding extends ItemBinding<SearchResultModel> {
    public final TextView title;
    public final TextView subtitle;

    public AnimeRequestItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        title = root.findViewById(R.id.title);
        subtitle = root.findViewById(R.id.subtitle);
        setRootTag(root);
    }

    @Override
    protected void bind(SearchResultModel result) {
        if (result == null) {
            title.setText(null);
            subtitle.setText(null);
            return;
        }
        title.setText(result.getDisplayTitle());
        String kind = "movie".equals(result.getMediaType()) ? "Movie" : "Series";
        String year = result.getYear();
        subtitle.setText(year == null ? kind : kind + " · " + year);
    }
}
