/*
 * Turns an EpisodeWallModel into an episode card when ItemBinding rebinds. bind writes the title,
 * a composed episode line, a shortened date and the anime title, then loads the episode image and
 * the anime image. container and detailView are only looked up here; any click handling is left to
 * the code that holds the binding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;
import com.peltavia.tube.helper.AppUtils;
import com.peltavia.tube.model.EpisodeWallModel;

/**
 * Binding of home_fragment_video_item, one episode of a wall. Variable 1 is the EpisodeWallModel: its
 * image, title, episode number and date, and below them the anime's image and title. container is
 * the anime row and detailView its info icon, which the lists open the anime page from.
 */
public class HomeFragmentVideoItemBinding extends ItemBinding<EpisodeWallModel> {
    public static final int VARIABLE_ITEM = 1;

    public final ImageView image;
    public final TextView title;
    public final TextView episode;
    public final TextView date;
    public final LinearLayout container;
    public final ImageView animeImage;
    public final TextView animeTitle;
    public final ImageView detailView;

    public HomeFragmentVideoItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, VARIABLE_ITEM);
        this.image = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        this.episode = root.findViewById(R.id.episode);
        this.date = root.findViewById(R.id.date);
        this.container = root.findViewById(R.id.container);
        this.animeImage = root.findViewById(R.id.anime_image);
        this.animeTitle = root.findViewById(R.id.anime_title);
        this.detailView = root.findViewById(R.id.detail_view);
        setRootTag(root);
    }

    @Override
    protected void bind(EpisodeWallModel item) {
        // A null item returns before any write, so the card keeps its previous content.
        if (item == null) return;
        title.setText(item.getTitle());
        StringBuilder text = new StringBuilder();
        // The season part appears only above 0 and the dub tag only when videoDub is 1: season 2,
        // episode 7, dub 1 gives "S2 · Episode 7 · DUB", while season 0, dub 0 gives "Episode 7".
        if (item.getSeasonNumber() > 0) text.append("S").append(item.getSeasonNumber()).append(" · ");
        text.append("Episode ").append(item.getEpisode());
        if (item.getVideoDub() == 1) text.append(" · DUB");
        episode.setText(text);
        String releaseDate = item.getReleaseDate();
        // Only a value longer than 10 characters is cut, keeping characters 0 to 9 (a 19-character
        // value shows its first 10); null and shorter values pass through unchanged.
        date.setText(releaseDate != null && releaseDate.length() > 10 ? releaseDate.substring(0, 10) : releaseDate);
        animeTitle.setText(item.getAnimeTitle());
        loadImage(image, item.getImage());
        loadImage(animeImage, item.getAnimeImage());
    }

    /**
     * Clears the image instead of loading when the url is null or empty, so a reused card drops
     * its previous picture.
     */
    private static void loadImage(ImageView view, String url) {
        if (url != null && !url.isEmpty()) {
            AppUtils.INSTANCE.loadImage(view, url, null);
        } else {
            view.setImageDrawable(null);
        }
    }
}
