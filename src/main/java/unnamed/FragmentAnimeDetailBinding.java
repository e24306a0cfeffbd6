/*
 * Holds the four text views of the Overview tab, looked up once under the root passed to bind, so
 * the fragment writes the title, detail, genres and description through fields instead of
 * repeating lookups.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.peltavia.tube.R;

/**
 * Views of fragment_overview, the Overview tab (OverviewFragment).
 */
public final class FragmentAnimeDetailBinding {
    private final View root;
    public final TextView title;
    public final TextView detail;
    public final TextView genres;
    public final TextView description;

    /**
     * Each id is searched for in the given root's subtree; an id the layout lacks leaves its field
     * null.
     */
    private FragmentAnimeDetailBinding(View root) {
        this.root = root;
        this.title = root.findViewById(R.id.title);
        this.detail = root.findViewById(R.id.detail);
        this.genres = root.findViewById(R.id.genres);
        this.description = root.findViewById(R.id.description);
    }

    public static FragmentAnimeDetailBinding bind(View view) {
        return new FragmentAnimeDetailBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
