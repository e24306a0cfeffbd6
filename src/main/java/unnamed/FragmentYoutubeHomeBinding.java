/*
 * Gives the trend screen direct fields for its swipe-to-refresh container and video list, found
 * once under the root passed to bind; it keeps no state and binds no data.
 */
package unnamed;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltavia.tube.R;

/**
 * View binding of fragment_youtube_home: the trend video list under pull-to-refresh.
 */
public final class FragmentYoutubeHomeBinding {
    public final View root;
    public final SwipeRefreshLayout swipeLayout;
    public final RecyclerView recyclerView;

    private FragmentYoutubeHomeBinding(View root) {
        this.root = root;
        this.swipeLayout = root.findViewById(R.id.swipe_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
    }

    /**
     * Returns a fresh object on each call; nothing ties it to the view afterwards.
     */
    public static FragmentYoutubeHomeBinding bind(View view) {
        return new FragmentYoutubeHomeBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
