/*
 * Finds the pull-to-refresh container and the list under the root given to bind; the binding only
 * looks views up, setting no listeners and holding nothing beyond the three references.
 */
package unnamed;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltavia.tube.R;

/**
 * View binding of fragment_latest_home: a list under pull-to-refresh (the episode walls and the upcoming schedule).
 */
public final class FragmentLatestHomeBinding {
    public final View root;
    public final SwipeRefreshLayout swipeLayout;
    public final RecyclerView recyclerView;

    /**
     * bind must get a view whose subtree holds both ids, otherwise the matching field stays null.
     */
    private FragmentLatestHomeBinding(View root) {
        this.root = root;
        this.swipeLayout = root.findViewById(R.id.swipe_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static FragmentLatestHomeBinding bind(View view) {
        return new FragmentLatestHomeBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
