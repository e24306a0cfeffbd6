package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;
import com.peltavia.tube.helper.AppUtils;
import com.peltavia.tube.model.SeasonModel;

/**
 * Binding of item_season, a season or movie cell. Variable 1 is the cell's season (null while its
 * page is not loaded yet): its image and title, or "Season N" for a season without a title.
 */
public class ItemSeasonBinding extends ItemBinding<SeasonModel> {
    public final ImageView image;
    public final TextView title;

    public ItemSeasonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
        setRootTag(root);
    }

    @Override
    protected void bind(SeasonModel season) {
        if (season == null) {
            title.setText(null);
            image.setImageDrawable(null);
            return;
        }
        title.setText(season.getTitle() != null ? season.getTitle() : "Season " + season.getSeasonNumber());
        AppUtils.INSTANCE.loadImage(image, season.getImage(), null);
    }
}
