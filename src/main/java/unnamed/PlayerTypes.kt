package unnamed

import android.widget.TextView
import com.peltavia.tube.model.EpisodeModel
import java.util.Locale

// The player screen reaches these classes under more than one name; each name here is the class
// the others stand for.

/** The player screen's binding (layout activity_video_player). */
typealias VideoPlayerBinding = ActivityVideoPlayerBinding

/** The data-binding list adapter. */
typealias ItemAdapter<T> = BindingAdapter<T>

typealias ItemListAdapter<T> = BindingAdapter<T>

/** Glide's request listener and target. */
typealias GlideRequestListener<T> = com.bumptech.glide.request.RequestListener<T>

typealias GlideTarget<T> = com.bumptech.glide.request.target.Target<T>

/** The quality list dialog. */
typealias PlayerComponent = ItemDialog

/** The runtime-permission request (see PermissionRequest). */
typealias Permissions = PermissionRequest

typealias PermissionUtils = PermissionRequest

typealias PermissionCallback = PermissionListener

/** The share-link error. */
typealias ApiError = LinkError

/**
 * Texts of an episode: the "S1 E3" label (a movie shows "Movie") and the view count.
 */
object TextBinder {
    @JvmStatic
    fun bindEpisode(textView: TextView, episode: EpisodeModel) {
        textView.text = episodeLabel(episode)
    }

    @JvmStatic
    fun bindViewers(textView: TextView, viewers: Long) {
        textView.text = viewersLabel(viewers)
    }

    @JvmStatic
    fun episodeLabel(episode: EpisodeModel): String =
        if (episode.seasonType == 2) "Movie" else "S${episode.seasonNumber} E${episode.episode}"

    // 950 -> "950 views", 1200 -> "1.2K views", 3400000 -> "3.4M views".
    @JvmStatic
    fun viewersLabel(viewers: Long): String {
        val count = when {
            viewers >= 1_000_000 -> String.format(Locale.ENGLISH, "%.1fM", viewers / 1_000_000.0)
            viewers >= 1_000 -> String.format(Locale.ENGLISH, "%.1fK", viewers / 1_000.0)
            else -> viewers.toString()
        }
        return if (viewers == 1L) "$count view" else "$count views"
    }
}

fun TextView.setEpisodeText(episode: EpisodeModel) = TextBinder.bindEpisode(this, episode)

fun setViewerCount(textView: TextView, viewers: Long) = TextBinder.bindViewers(textView, viewers)

/** The debug log, written after the message (`"...".debugLog()`). */
fun String.debugLog() = log(this)

fun Throwable.logException(message: String) = logException(this, message)

