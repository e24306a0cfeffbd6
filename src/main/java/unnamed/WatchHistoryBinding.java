/*
 * Keeps direct references to the views of an already inflated watch-history layout, so callers
 * reach them without repeated lookups. The static bind wraps the given root view. The private
 * constructor looks up each child once by id under that root, and getRoot hands the root back.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavia.tube.R;

/**
 * View binding of watch_history: the watch-time panel (timer, labels, icons) over the list of watched episodes.
 */
public final class WatchHistoryBinding {
    public final View root;
    public final TextView timer;
    public final TextView watchedText;
    public final TextView episodeText;
    public final TextView titleText;
    public final LinearLayout controlsLayout;
    public final LinearLayout footerLayout;
    public final ImageView likeIcon;
    public final ImageView deleteIcon;
    public final RecyclerView recyclerView;
    public final ProgressBar progress;

    /**
     * Each lookup searches only the subtree of root. If an id is missing from the inflated layout,
     * its field is left null instead of failing here.
     */
    private WatchHistoryBinding(View root) {
        this.root = root;
        this.timer = root.findViewById(R.id.timer);
        this.watchedText = root.findViewById(R.id.watched_text);
        this.episodeText = root.findViewById(R.id.episode_text);
        this.titleText = root.findViewById(R.id.title_text);
        this.controlsLayout = root.findViewById(R.id.controls_layout);
        this.footerLayout = root.findViewById(R.id.footer_layout);
        this.likeIcon = root.findViewById(R.id.like_icon);
        this.deleteIcon = root.findViewById(R.id.delete_icon);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.progress = root.findViewById(R.id.progress);
    }

    /**
     * Nothing is inflated here: the view passed in must already be the layout's root.
     */
    public static WatchHistoryBinding bind(View view) {
        return new WatchHistoryBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
