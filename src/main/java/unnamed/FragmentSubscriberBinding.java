/*
 * Two RecyclerViews sit in one layout, so the subscriptions strip is kept as recyclerViewSL and
 * the episode list as recyclerView (id recycler_view); code that fills them must not swap the two
 * fields.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltavia.tube.R;

/**
 * View binding of fragment_subscriber: the subscribed anime strip, the message with its action button, and the episode list under pull-to-refresh.
 */
public final class FragmentSubscriberBinding {
    public final View root;
    public final RecyclerView recyclerViewSL;
    public final TextView message;
    public final Button actionButton;
    public final SwipeRefreshLayout swipeLayout;
    public final RecyclerView recyclerView;

    /**
     * Every id is looked up once here; bind builds a new instance on each call, so a caller should
     * keep the binding it gets rather than calling bind again.
     */
    private FragmentSubscriberBinding(View root) {
        this.root = root;
        this.recyclerViewSL = root.findViewById(R.id.recyclerViewSL);
        this.message = root.findViewById(R.id.message);
        this.actionButton = root.findViewById(R.id.action_button);
        this.swipeLayout = root.findViewById(R.id.swipe_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static FragmentSubscriberBinding bind(View view) {
        return new FragmentSubscriberBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
