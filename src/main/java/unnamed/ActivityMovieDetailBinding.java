/*
 * Resolves the movie detail screen's views from the inflated root, one findViewById each, into
 * public final fields that the screen reads directly. An id the layout lacks leaves its field
 * null. A view whose type differs from its field's type makes construction fail with a
 * ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.peltavia.tube.R;

/**
 * Binding of activity_movie_detail (MovieDetailActivity). It has no variables and only resolves
 * the views by id.
 */
public class ActivityMovieDetailBinding extends LayoutBinding {
    public final View container;
    public final Toolbar toolbar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final ImageView backButton;
    public final TextView actionBarName;
    public final ImageView image;
    public final View playButton;
    public final TextView title;
    public final TextView subtitle;
    public final TextView description;

    public ActivityMovieDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // container is the root itself rather than a lookup, so it cannot be null once
        // construction finishes.
        this.container = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.collapsingToolbar = root.findViewById(R.id.collapsing_toolbar);
        this.backButton = root.findViewById(R.id.back_button);
        this.actionBarName = root.findViewById(R.id.action_bar_name);
        this.image = root.findViewById(R.id.image);
        // playButton is kept as a plain View, so any view type may carry that id.
        this.playButton = root.findViewById(R.id.play_button);
        this.title = root.findViewById(R.id.title);
        this.subtitle = root.findViewById(R.id.subtitle);
        this.description = root.findViewById(R.id.description);
        setRootTag(root);
    }
}
