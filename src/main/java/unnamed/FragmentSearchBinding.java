/*
 * Collects the catalogue tab's views in one binding built on LayoutBinding: the genre header with
 * its text and layout toggle, the message, the refreshable list, and a floating action menu with
 * genre, airing, dub, sort, year and reset buttons. Because LayoutBinding reports no variables and
 * no pending work, data binding never rebinds it, and the fragment drives every view directly.
 * bind creates it with no DataBindingComponent.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.peltavia.tube.R;

/**
 * Binding of fragment_search, the catalogue tab. It has no variables: it only holds the views.
 */
public class FragmentSearchBinding extends LayoutBinding {
    public final View genreHeader;
    public final TextView genreText;
    public final ImageView layoutToggle;
    public final TextView message;
    public final View sendMessage;
    public final SwipeRefreshLayout swipeLayout;
    public final RecyclerView recyclerView;
    public final FloatingActionMenu menu;
    public final FloatingActionButton genreFab;
    public final FloatingActionButton airing;
    public final FloatingActionButton dub;
    public final FloatingActionButton sort;
    public final FloatingActionButton year;
    public final FloatingActionButton reset;

    public FragmentSearchBinding(DataBindingComponent bindingComponent, View root) {
        // A local field count of 0 means the layout observes no fields, so the base class keeps no
        // listeners for them.
        super(bindingComponent, root, 0);
        genreHeader = root.findViewById(R.id.genre_header);
        genreText = root.findViewById(R.id.genre_text);
        layoutToggle = root.findViewById(R.id.layout_toggle);
        message = root.findViewById(R.id.message);
        sendMessage = root.findViewById(R.id.send_message);
        swipeLayout = root.findViewById(R.id.swipe_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        menu = root.findViewById(R.id.menu);
        genreFab = root.findViewById(R.id.genre_fab);
        airing = root.findViewById(R.id.airing);
        dub = root.findViewById(R.id.dub);
        sort = root.findViewById(R.id.sort);
        year = root.findViewById(R.id.year);
        reset = root.findViewById(R.id.reset);
        // Runs after every lookup and stores this binding on the root view, so the binding can be
        // fetched back from that view later.
        setRootTag(root);
    }

    public static FragmentSearchBinding bind(View view) {
        return new FragmentSearchBinding(null, view);
    }
}
