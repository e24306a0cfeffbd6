/*
 * Finds a collection screen's grid and its empty-state message once under the root view handed to
 * bind, and keeps both in final fields beside that root.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavia.tube.R;

/**
 * Views of fragment_collection_layout: a grid and the message shown while it is empty.
 */
public final class FragmentCollectionLayoutBinding {
    private final View root;
    public final RecyclerView recyclerView;
    public final TextView message;

    private FragmentCollectionLayoutBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.message = root.findViewById(R.id.message);
    }

    /**
     * Makes a new binding on every call; nothing is stored on the view, so repeated calls repeat
     * the lookups.
     */
    public static FragmentCollectionLayoutBinding bind(View view) {
        return new FragmentCollectionLayoutBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
