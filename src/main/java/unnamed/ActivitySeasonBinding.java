/*
 * Fetches the season screen's views from the inflated root into public final fields, so the screen
 * reads fields instead of searching the tree again. Every lookup runs once, in the constructor. An
 * id missing from the layout leaves its field null. A view of another type than its field makes
 * construction throw a ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavia.tube.R;

/**
 * Binding of activity_season (SeasonActivity). It has no variables and only resolves the views by
 * id.
 */
public class ActivitySeasonBinding extends LayoutBinding {
    public final View main;
    public final View header;
    public final View titleLayout;
    public final View searchLayout;
    public final ImageView backButton;
    public final ImageView searchButton;
    public final ImageView closeSearchButton;
    public final EditText searchField;
    public final View playButton;
    public final RecyclerView recyclerView;
    public final ProgressBar progress;
    public final TextView message;

    public ActivitySeasonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // main is the root view itself, not a lookup by id.
        this.main = root;
        this.header = root.findViewById(R.id.header);
        this.titleLayout = root.findViewById(R.id.title_layout);
        this.searchLayout = root.findViewById(R.id.search_layout);
        this.backButton = root.findViewById(R.id.back_button);
        this.searchButton = root.findViewById(R.id.search_button);
        this.closeSearchButton = root.findViewById(R.id.close_search_button);
        this.searchField = root.findViewById(R.id.search_field);
        // playButton is a plain View, so any view type may sit under that id.
        this.playButton = root.findViewById(R.id.play_button);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        // progress must be a ProgressBar and message a TextView in the layout, or building the
        // binding throws.
        this.progress = root.findViewById(R.id.progress);
        this.message = root.findViewById(R.id.message);
        setRootTag(root);
    }
}
