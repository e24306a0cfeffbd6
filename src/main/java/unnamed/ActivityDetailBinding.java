package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding of activity_detail (DetailActivity). HomeBinding/HomeBindingBase resolve that layout's
 * views; this class gives them the names DetailActivity reads them by.
 */
public class ActivityDetailBinding extends HomeBinding {
    /** The anime title in the toolbar (action_bar_name). */
    public final TextView actionBarName;
    /** The subscribe button (rating). */
    public final TextView rating;
    /** The anime's image (image). */
    public final ImageView image;
    /** Shown until the image has loaded (image_progress). */
    public final ProgressBar imageProgress;
    /** Shown while the seasons load (progress). */
    public final ProgressBar progress;
    /** Opens the video list in lite mode (floating_play_button). */
    public final FloatingActionButton floatingPlayButton;
    /** The tabs' pager (v_pager). */
    public final ViewPager vPager;

    public ActivityDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        this.actionBarName = titleText;
        this.rating = tabTitle;
        this.image = logoImage;
        this.imageProgress = loadingProgress;
        this.progress = secondProgress;
        this.floatingPlayButton = addButton;
        this.vPager = viewPager;
    }
}
