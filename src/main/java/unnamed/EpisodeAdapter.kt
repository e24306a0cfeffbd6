/*
 * Shows a list of episode models in which any model with postType 1 becomes the sort header and
 * every other model an episode row. The sort order lives in App.instance.helper.sortOrder: the
 * header reads it each time it is bound, and sortEpisodes flips it and redraws only the header,
 * leaving the list's order to whoever calls setEpisodes. Episode rows look up their model by the
 * holder's current position when tapped, so a row without a position ignores taps.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.activities.VideoPlayerActivity
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.model.EpisodeModel

/**
 * A season's episodes (SeasonActivity). A row with postType 1 is the header above the episodes: it
 * shows the sort order kept in the preferences and its sort button goes to the SortingListener.
 * Tapping an episode plays it; a long press goes to the OnEpisodeClickListener.
 */
class EpisodeAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SortingListener {
        fun onSortingClicked(view: View)
    }

    interface OnEpisodeClickListener {
        fun onEpisodeClick(position: Int, episode: EpisodeModel)
    }

    private var episodes: List<EpisodeModel> = ArrayList()
    private var sortingListener: SortingListener? = null
    private var episodeClickListener: OnEpisodeClickListener? = null

    fun setSortingListener(listener: SortingListener?) {
        sortingListener = listener
    }

    fun setOnEpisodeClickListener(listener: OnEpisodeClickListener?) {
        episodeClickListener = listener
    }

    fun setEpisodes(list: List<EpisodeModel>) {
        // Copied so that later changes to the caller's list do not reach the adapter without a
        // notification.
        episodes = ArrayList(list)
        notifyDataSetChanged()
    }

    /**
     * Gives null for any position out of range, including NO_POSITION, which the row click
     * handlers rely on.
     */
    fun getEpisode(position: Int): EpisodeModel? = episodes.getOrNull(position)

    /** Flips the stored sort order between ascending and descending. */
    fun sortEpisodes() {
        val helper = App.instance.helper
        // Anything other than DESC, compared ignoring case, counts as ascending and flips to DESC;
        // DESC flips to ASC. The episodes are not reordered here.
        helper.sortOrder = if (isDescending()) "ASC" else "DESC"
        val header = episodes.indexOfFirst { it.postType == TYPE_HEADER }
        // Only the first header row is redrawn; with no header in the list, nothing is notified.
        if (header >= 0) notifyItemChanged(header)
    }

    private fun isDescending(): Boolean = "DESC".equals(App.instance.helper.sortOrder, true)

    override fun getItemViewType(position: Int): Int =
        if (episodes[position].postType == TYPE_HEADER) TYPE_HEADER else TYPE_EPISODE

    override fun getItemCount(): Int = episodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.item_episode_header, parent, false))
        } else {
            EpisodeHolder(inflater.inflate(R.layout.item_video, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> holder.bind()
            is EpisodeHolder -> holder.bind(episodes[position])
        }
    }

    inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val sortTitle: TextView = view.findViewById(R.id.sort_title)
        private val sortButton: View = view.findViewById(R.id.sort)

        fun bind() {
            sortTitle.setText(if (isDescending()) R.string.sort_newest_first else R.string.sort_oldest_first)
            sortButton.setOnClickListener { sortingListener?.onSortingClicked(it) }
        }
    }

    inner class EpisodeHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.image)
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)

        fun bind(episode: EpisodeModel) {
            title.text = episode.title
            // An episode number of 3 gives "Episode 3"; zero or less leaves the subtitle blank.
            subtitle.text = if (episode.episode > 0) "Episode " + episode.episode else ""
            val url = episode.image
            if (url.isNullOrEmpty()) image.setImageDrawable(null) else AppUtils.loadImage(image, url, null)
            itemView.setOnClickListener {
                val item = getEpisode(adapterPosition) ?: return@setOnClickListener
                VideoPlayerActivity.startWithEpisode(context, item)
            }
            itemView.setOnLongClickListener {
                val item = getEpisode(adapterPosition) ?: return@setOnLongClickListener false
                // Returning false leaves the long press unconsumed when the row has no position or
                // no listener is set.
                val listener = episodeClickListener ?: return@setOnLongClickListener false
                listener.onEpisodeClick(adapterPosition, item)
                true
            }
        }
    }

    companion object {
        const val TYPE_EPISODE = 0
        /**
         * Also the postType value that marks a header model, since getItemViewType compares
         * postType with it directly.
         */
        const val TYPE_HEADER = 1
    }
}
