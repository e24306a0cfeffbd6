/*
 * Loads and pages EpisodeModel rows into a BindingAdapter. The first page comes from one of three
 * sources: a list passed to setEpisodes (held in pendingEpisodes if the view does not exist yet),
 * DetailActivity's own episodes, or a network request. loadVideos handles both refresh and paging
 * with one call: a lastVideoId of 0 replaces the list and any other id appends to it. The flags
 * loadingMore, hasMore and loadFailed are shared by the scroll listener, the network callbacks and
 * updateMessage, which chooses between showing the list, an error text or an empty text.
 * setEpisodes and setRefreshing are the entry points for outside callers.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.activities.DetailActivity
import com.peltavia.tube.activities.VideoPlayerActivity
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.response.EpisodesResponse
import com.peltavia.tube.response.isSuccess
import com.peltavia.tube.response.showResponseError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * DetailActivity's Videos tab: the anime's videos, newest first. Arguments: "anime" (the anime id)
 * and "isLatest". With isLatest the first page is the one DetailActivity hands over (setEpisodes,
 * from its seasons call); without it the tab loads its first page itself. Further pages, and a pull
 * to refresh, come from AppApi.getAnimeVideos, paged by the id of the last video shown.
 */
class VideosFragment : BaseFragment() {
    /**
     * 0 stands for a missing argument, and loadVideos refuses any id below 1.
     */
    private var animeId = 0
    private var isLatest = false
    private var adapter: BindingAdapter<EpisodeModel>? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var message: TextView? = null
    /**
     * Holds a page that arrived through setEpisodes before onCreateView created the adapter;
     * onCreateView then uses it.
     */
    private var pendingEpisodes: List<EpisodeModel?>? = null
    /**
     * Set while a request runs so the scroll listener does not start a second one. Both callbacks
     * clear it, even when the fragment is no longer added.
     */
    private var loadingMore = false
    /**
     * Turns false once a page comes back shorter than PAGE_SIZE, which stops paging until a later
     * full first page or a setEpisodes call sets it back.
     */
    private var hasMore = true
    private var loadFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        animeId = arguments?.getInt("anime") ?: 0
        isLatest = arguments?.getBoolean("isLatest") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_videos, container, false)
        swipeLayout = view.findViewById(R.id.swipe_refresh_layout)
        message = view.findViewById(R.id.message)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        val listAdapter = BindingAdapter<EpisodeModel>(R.layout.item_video, ItemVideoBinding.VARIABLE_EPISODE)
        adapter = listAdapter
        recyclerView.adapter = listAdapter
        listAdapter.setOnItemClickListener(object : BindingAdapter.OnItemClickListener<EpisodeModel> {
            override fun onItemClick(view: View, item: EpisodeModel?, position: Int) {
                val context = activity ?: return
                if (item != null) VideoPlayerActivity.startWithEpisode(context, item)
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging, and only when the last visible row is
                // within three of the end: with 20 rows, reaching position 17 calls loadMore.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= listAdapter.itemCount - 3) loadMore()
            }
        })
        // Pull to refresh always reloads the newest page and replaces what is shown.
        swipeLayout?.setOnRefreshListener { loadVideos(0) }

        // The page DetailActivity handed over before this view existed, or the one it holds.
        val handed = pendingEpisodes ?: if (isLatest) (activity as? DetailActivity)?.episodes else null
        when {
            handed != null -> setEpisodes(handed)
            // With isLatest set and the activity's request still running, only the spinner starts
            // and no request is made here; setEpisodes or setRefreshing stops the spinner later.
            isLatest && DetailActivity.isLoading() -> swipeLayout?.isRefreshing = true
            else -> loadVideos(0)
        }
        return view
    }

    /** The first page of videos, as DetailActivity's seasons call returned it. */
    fun setEpisodes(episodes: List<EpisodeModel?>?) {
        val listAdapter = adapter
        // Before onCreateView the adapter is null, so the page is kept for later instead of being
        // lost.
        if (listAdapter == null) {
            pendingEpisodes = episodes
            return
        }
        pendingEpisodes = null
        loadFailed = false
        hasMore = true
        // Null entries are removed, and a null list shows as empty.
        listAdapter.setItems(episodes?.filterNotNull() ?: emptyList())
        swipeLayout?.isRefreshing = false
        updateMessage()
    }

    /**
     * Called when DetailActivity's seasons call ends: the loading spinner stops, and when the call
     * failed (loadFailed) and there is nothing to show, the error message is shown.
     */
    fun setRefreshing(loadFailed: Boolean) {
        this.loadFailed = loadFailed
        swipeLayout?.isRefreshing = false
        updateMessage()
    }

    private fun loadMore() {
        val listAdapter = adapter ?: return
        // Skips while a request is running, after a short page, or when nothing is shown, because
        // paging needs the last video's id.
        if (loadingMore || !hasMore || listAdapter.items.isEmpty()) return
        loadVideos(listAdapter.items.last().videoId)
    }

    /** Loads the videos after [lastVideoId]; 0 loads the newest page and replaces the list. */
    private fun loadVideos(lastVideoId: Int) {
        if (animeId < 1) {
            swipeLayout?.isRefreshing = false
            return
        }
        loadingMore = true
        // A refresh shows the pull spinner and a later page shows the adapter's loading row;
        // either callback clears both.
        if (lastVideoId == 0) swipeLayout?.isRefreshing = true else adapter?.showLoading()
        App.instance.retrofitHelper.api.getAnimeVideos(animeId, lastVideoId, PAGE_SIZE)
            .enqueue(object : Callback<EpisodesResponse> {
                override fun onResponse(call: Call<EpisodesResponse>, response: Response<EpisodesResponse>) {
                    loadingMore = false
                    // Once the fragment is no longer added, the views are left alone; only
                    // loadingMore has been reset above.
                    if (!isAdded) return
                    swipeLayout?.isRefreshing = false
                    adapter?.hideLoading()
                    val data = response.body()
                    if (data != null && data.isSuccess()) {
                        loadFailed = false
                        // A full page of 20 means more may follow; 19 or fewer ends paging.
                        hasMore = data.episodes.size >= PAGE_SIZE
                        if (lastVideoId == 0) adapter?.setItems(data.episodes) else adapter?.addItems(data.episodes)
                    } else {
                        // Only a failed first page sets loadFailed; a failed later page clears it
                        // and keeps the rows already shown.
                        loadFailed = lastVideoId == 0
                        data.showResponseError()
                    }
                    updateMessage()
                }

                override fun onFailure(call: Call<EpisodesResponse>, t: Throwable) {
                    loadingMore = false
                    if (!isAdded) return
                    swipeLayout?.isRefreshing = false
                    adapter?.hideLoading()
                    loadFailed = lastVideoId == 0
                    updateMessage()
                }
            })
    }

    /**
     * The list takes priority over any message. The error text shows only when the list is empty
     * and loadFailed is set; an empty list without a failure shows the no-items text.
     */
    private fun updateMessage() {
        val text = message ?: return
        val empty = adapter?.items.isNullOrEmpty()
        when {
            !empty -> text.visibility = View.GONE
            loadFailed -> {
                text.setText(R.string.empty_content_error_message)
                text.visibility = View.VISIBLE
            }
            else -> {
                text.setText(R.string.no_item_availabel)
                text.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * The page size sent to getAnimeVideos, and also the threshold used to set hasMore.
         */
        private const val PAGE_SIZE = 20
    }
}
