/*
 * Looks up every view of the player layout once, when the binding is built, and keeps each view in
 * a public final field, so later code reads fields instead of searching the tree. Each result is
 * assigned to a typed field, so a layout view of another type fails construction with a
 * ClassCastException. An id absent from the layout leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.peltavia.tube.R;

/**
 * Binding of the player screen (layout activity_video_player). The screen reaches some views under
 * two or three names (player / playerView, scrollView / playerControl / contentScroll, title /
 * titleText, …); each name holds the same view. The bottom-sheet panels (episodeLayout,
 * moreMenuLayout, …) are not part of this layout, so those fields stay null.
 */
public class ActivityVideoPlayerBinding extends LayoutBinding {
    /**
     * player and playerView come from the same R.id.player lookup, so whatever is set on one
     * applies to the view the other names.
     */
    public final PlayerView player;
    public final PlayerView playerView;
    /**
     * All three scroll fields hold the one view with id scrollView, which must be a
     * NestedScrollView or construction throws.
     */
    public final NestedScrollView scrollView;
    public final NestedScrollView playerControl;
    public final NestedScrollView contentScroll;
    public final View rootLayout;
    public final View mainMediaFrame;
    public final View gestureOverlay;
    public final View progress;
    public final TextView errorMessage;
    public final View reload;
    public final View volumeLayout;
    /**
     * volume and volumeIndicatorProgress are typed as ProgressBar, so the views under those ids
     * must be ProgressBars or subclasses of it.
     */
    public final ProgressBar volume;
    public final View volumeIndicatorLayout;
    public final ProgressBar volumeIndicatorProgress;
    public final View focusView;
    public final View progressEpisode;
    public final View content;
    public final View topSection;
    public final View bottomSection;
    public final TextView title;
    public final TextView titleText;
    public final TextView seasonText;
    public final TextView episode;
    public final TextView episodeText;
    public final TextView viewers;
    public final TextView viewsText;
    public final ImageView likeButton;
    public final TextView likeCounter;
    public final TextView likesText;
    public final ImageView menuIcon;
    public final ImageView descriptionToggle;
    public final View descriptionLayout;
    public final TextView description;
    public final TextView descriptionText;
    public final ImageView userImage;
    public final ProgressBar animeProgress;
    public final TextView channelName;
    public final TextView subscribeButton;
    public final TextView languageText;
    public final TextView languageButton;
    public final TextView qualityText;
    public final View downloadButton;
    public final ImageView downloadIcon;
    public final TextView downloadText;
    public final View imageLayout;
    public final ImageView playButton;
    public final ImageView playPauseIcon;
    public final View modeIcon;
    public final View modeButton;
    public final View linkButton;
    public final View reloadButton;
    public final View button2;
    public final View closeButton;
    public final TextView episodesLabel;
    /**
     * Typed as CompoundButton, so the view under switchButton may be any checkable button, such as
     * a Switch or a CheckBox.
     */
    public final CompoundButton switchButton;
    public final RecyclerView recyclerView;
    public final TextView commentCounter;
    public final View showButton;
    public final View hideButton;
    public final RecyclerView commentRecycler;
    public final View commentLayout;
    public final EditText commentText;
    /**
     * commentText and commentInput are the same EditText, found by the one id commentText.
     */
    public final EditText commentInput;
    public final View photoLayout;
    public final ImageView dialogImage;
    /**
     * dialogImage, photoView and photoImage all hold the single view with id dialogImage.
     */
    public final ImageView photoView;
    public final ImageView photoImage;
    public final View hidePhotoButton;
    public final View savePhotoButton;
    public final View savePhotoAltButton;

    // Panels of the bottom-sheet layout version; absent here.
    public final View episodeLayout = null;
    /**
     * These fields are final and set to null where they are declared, so the constructor cannot
     * assign them and they stay null for the binding's whole life; any code that reads them has to
     * check for null.
     */
    public final View moreMenuLayout = null;
    public final View downloadLayout = null;
    public final View languageLayout = null;
    public final View rateLayout = null;
    public final View qualityLayout = null;
    public final View castLayout = null;
    public final View subButton = null;
    public final View dubButton = null;

    public ActivityVideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        player = root.findViewById(R.id.player);
        playerView = root.findViewById(R.id.player);
        scrollView = root.findViewById(R.id.scrollView);
        playerControl = root.findViewById(R.id.scrollView);
        contentScroll = root.findViewById(R.id.scrollView);
        rootLayout = root.findViewById(R.id.rootLayout);
        mainMediaFrame = root.findViewById(R.id.mainMediaFrame);
        gestureOverlay = root.findViewById(R.id.gestureOverlay);
        progress = root.findViewById(R.id.progress);
        errorMessage = root.findViewById(R.id.errorMessage);
        reload = root.findViewById(R.id.reload);
        volumeLayout = root.findViewById(R.id.volumeLayout);
        volume = root.findViewById(R.id.volume);
        volumeIndicatorLayout = root.findViewById(R.id.volumeIndicatorLayout);
        volumeIndicatorProgress = root.findViewById(R.id.volumeIndicatorProgress);
        focusView = root.findViewById(R.id.focusView);
        progressEpisode = root.findViewById(R.id.progressEpisode);
        content = root.findViewById(R.id.content);
        // topSection must be looked up before title and titleText, which search only inside it; if
        // the layout has no topSection, those two calls throw a NullPointerException.
        topSection = root.findViewById(R.id.topSection);
        bottomSection = root.findViewById(R.id.bottomSection);
        // The details header's own title: the player's controller holds another @id/title.
        title = topSection.findViewById(R.id.title);
        titleText = topSection.findViewById(R.id.title);
        seasonText = root.findViewById(R.id.seasonText);
        episode = root.findViewById(R.id.episode);
        // episode and episodeText share the episode view, as viewers and viewsText share the
        // viewers view.
        episodeText = root.findViewById(R.id.episode);
        viewers = root.findViewById(R.id.viewers);
        viewsText = root.findViewById(R.id.viewers);
        likeButton = root.findViewById(R.id.likeButton);
        likeCounter = root.findViewById(R.id.likeCounter);
        // likeCounter and likesText are the same TextView.
        likesText = root.findViewById(R.id.likeCounter);
        menuIcon = root.findViewById(R.id.menuIcon);
        descriptionToggle = root.findViewById(R.id.descriptionToggle);
        descriptionLayout = root.findViewById(R.id.descriptionLayout);
        description = root.findViewById(R.id.description);
        // description and descriptionText are the same TextView under the id description.
        descriptionText = root.findViewById(R.id.description);
        userImage = root.findViewById(R.id.userImage);
        animeProgress = root.findViewById(R.id.animeProgress);
        channelName = root.findViewById(R.id.channelName);
        subscribeButton = root.findViewById(R.id.subscribeButton);
        languageText = root.findViewById(R.id.languageText);
        languageButton = root.findViewById(R.id.languageButton);
        qualityText = root.findViewById(R.id.qualityText);
        downloadButton = root.findViewById(R.id.downloadButton);
        downloadIcon = root.findViewById(R.id.downloadIcon);
        downloadText = root.findViewById(R.id.downloadText);
        imageLayout = root.findViewById(R.id.imageLayout);
        playButton = root.findViewById(R.id.playButton);
        playPauseIcon = root.findViewById(R.id.playPauseIcon);
        modeIcon = root.findViewById(R.id.modeIcon);
        modeButton = root.findViewById(R.id.modeButton);
        linkButton = root.findViewById(R.id.linkButton);
        reloadButton = root.findViewById(R.id.reloadButton);
        button2 = root.findViewById(R.id.button2);
        closeButton = root.findViewById(R.id.closeButton);
        episodesLabel = root.findViewById(R.id.episodesLabel);
        switchButton = root.findViewById(R.id.switchButton);
        recyclerView = root.findViewById(R.id.recyclerView);
        commentCounter = root.findViewById(R.id.commentCounter);
        showButton = root.findViewById(R.id.showButton);
        hideButton = root.findViewById(R.id.hideButton);
        commentRecycler = root.findViewById(R.id.commentRecycler);
        commentLayout = root.findViewById(R.id.commentLayout);
        commentText = root.findViewById(R.id.commentText);
        commentInput = root.findViewById(R.id.commentText);
        photoLayout = root.findViewById(R.id.photoLayout);
        dialogImage = root.findViewById(R.id.dialogImage);
        photoView = root.findViewById(R.id.dialogImage);
        photoImage = root.findViewById(R.id.dialogImage);
        hidePhotoButton = root.findViewById(R.id.hidePhotoButton);
        savePhotoButton = root.findViewById(R.id.savePhotoButton);
        savePhotoAltButton = root.findViewById(R.id.savePhotoAltButton);
        setRootTag(root);
    }

    /**
     * Builds the binding over an already inflated view with no DataBindingComponent, passing null
     * in its place; the given view is the root that every lookup searches.
     */
    public static ActivityVideoPlayerBinding bind(View view) {
        return new ActivityVideoPlayerBinding(null, view);
    }
}
