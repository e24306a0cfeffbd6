package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltavia.tube.R;

/**
 * Binding of activity_leaderboard (LeaderBoardActivity): the header with its back button and the
 * list inside its pull-to-refresh layout. It has no variables.
 */
public class ActivityLeaderboardBinding extends LayoutBinding {
    public final ImageView backButton;
    public final View header;
    public final RecyclerView leaderBoardRecyclerView;
    public final SwipeRefreshLayout swipeLayout;

    public ActivityLeaderboardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        backButton = root.findViewById(R.id.back_button);
        header = root.findViewById(R.id.header);
        leaderBoardRecyclerView = root.findViewById(R.id.leader_board_recycler_view);
        swipeLayout = root.findViewById(R.id.swipe_layout);
        setRootTag(root);
    }
}
