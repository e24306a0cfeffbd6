package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;

/**
 * Binding of activity_youtube_video_list: the header with its back button and title, and the
 * banner slot under the list. It has no variables.
 */
public class ActivityYoutubeVideoListBinding extends LayoutBinding {
    public final ImageView backButton;
    public final TextView title;
    public final LinearLayout bottomBannerContainer;

    public ActivityYoutubeVideoListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.backButton = root.findViewById(R.id.back_button);
        this.title = root.findViewById(R.id.title);
        this.bottomBannerContainer = root.findViewById(R.id.bottom_banner_container);
        setRootTag(root);
    }
}
