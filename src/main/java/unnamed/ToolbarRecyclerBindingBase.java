/*
 * Exposes the six views of a toolbar-and-list layout as public final fields, each set once by the
 * constructor, which the concrete binding calls with views it has already cast.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToolbarRecyclerBindingBase extends ViewDataBinding {

    public final TextView titleText;
    public final Toolbar toolbar;
    public final TextView messageText;
    public final ImageView imageView;
    public final RelativeLayout emptyLayout;
    public final RecyclerView recyclerView;

    /**
     * The parameters run titleText, toolbar, imageView, emptyLayout, messageText, recyclerView,
     * which differs from the field order above; callers must pass views in this order.
     */
    protected ToolbarRecyclerBindingBase(Object component, View root, int id, TextView titleText, Toolbar toolbar, ImageView imageView, RelativeLayout emptyLayout, TextView messageText, RecyclerView recyclerView) {
        super(component, root, id);
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.imageView = imageView;
        this.emptyLayout = emptyLayout;
        this.messageText = messageText;
        this.recyclerView = recyclerView;
    }
}
