/*
 * Shows a paged list of recent episodes, first filled from the local database cache and then
 * replaced by the first page from the network. onCreateView binds the layout, wires the adapter,
 * swipe-refresh and endless-scroll listeners, then loads cached rows before calling fetchEpisodes.
 * fetchEpisodes enqueues a Retrofit request for offset and limit with a dub flag.
 * handleEpisodesResponse either replaces the list and the cached rows (first run) or appends a
 * page and advances offset. The shared fields offset, loading and paused, together with the scroll
 * listener's state, coordinate the refresh, paging and error paths.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.activities.CoroutineBaseActivity
import com.peltavia.tube.activities.DetailActivity
import com.peltavia.tube.activities.VideoPlayerActivity
import com.peltavia.tube.helper.EndlessScrollListener
import com.peltavia.tube.helper.toast
import com.peltavia.tube.model.EpisodeWallModel
import com.peltavia.tube.response.EpisodesResponse2
import com.peltavia.tube.response.showResponseError
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnimeListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        private val TAG = AnimeListFragment::class.java.simpleName
    }

    private var binding: FragmentLatestHomeBinding? = null

    /**
     * Set true whenever the arguments contain the key "dub", whatever its value; it selects the
     * API flag (1 or 0), the database query and the type stamped on cached rows.
     */
    private var dub = false
    /**
     * Set in onPause and cleared in onAttach; while true, even a failed first-run request resets
     * the scroll listener.
     */
    private var paused = false

    private var adapter: EpisodeWallAdapter<EpisodeWallModel>? = null
    private var page = 0
    private val pageSize = 20
    /**
     * Start of the next page to request; it is reset to 0 on a first run, set to limit after a
     * successful first page, and raised by limit after each appended page, so with pageSize 20 the
     * requests go 0, 20, 40.
     */
    private var offset = 0

    /**
     * Keeps onLoadMore from starting a second page request while one is pending; onResponse clears
     * it, and onFailure clears it only for the host-lookup failure.
     */
    private var loading = false

    /**
     * Holds the latest enqueued request so onDestroyView can cancel it.
     */
    private var episodesCall: Call<EpisodesResponse2>? = null

    private var scrollListener: EndlessScrollListener? = null
    private var viewCache: HashMap<Any, Any>? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_latest_home, container, false)
        if (arguments?.containsKey("dub") == true) {
            dub = true
        }

        binding = FragmentLatestHomeBinding.bind(view)

        setupAdapter()
        // The spinner shows while cached rows load, and a non-empty cache is displayed before the
        // network fetch of the first page, which runs in every case.
        lifecycleScope.launch {
            binding?.swipeLayout?.isRefreshing = true
            val history = loadFromDB()
            log("history; ${history.size}, $history")
            if (history.isNotEmpty()) {
                adapter?.setItems(history)
                page = 0
                onDataChanged()
            }

            fetchEpisodes(pageSize, true)
        }

        return view
    }

    /**
     * Initialize adapter
     */
    private fun setupAdapter() {
        // Loading and empty placeholder rows get no click; any other row's container opens the
        // detail screen for that item's animeId.
        adapter = object : EpisodeWallAdapter<EpisodeWallModel>(R.layout.home_fragment_video_item, 1) {
            override fun onBindViewHolder(holder: BindingHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                when (holder.binding) {
                    is LoadingItemBinding, is EmptyItemBinding -> {
                        // these rows get no click handling
                    }
                    else -> {
                        (holder.binding as HomeFragmentVideoItemBinding).container.setOnClickListener {
                            // The position can be -1 or out of range if the list changed after
                            // binding, so it is checked before getItem.
                            if (holder.adapterPosition != -1 && (itemCount) > holder.adapterPosition) {
                                val item = getItem(holder.adapterPosition)
                                if (item != null) {
                                    lifecycleScope.launch {
                                        activity?.let {
                                            startActivity(DetailActivity.createIntent(it, item.animeId))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }


        // A tap on the item itself, as opposed to its container, opens the player with the model,
        // its position and the dub flag.
        adapter?.setOnItemClickListener(object : BindingAdapter.OnItemClickListener<EpisodeWallModel> {
            override fun onItemClick(view: View, model: EpisodeWallModel, position: Int) {
                activity?.let {
                    startActivity(VideoPlayerActivity.createIntent(it, model, position, dub))
                }
            }
        })
        val layoutManager = LinearLayoutManager(activity)

        binding!!.swipeLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                log("setOnRefreshListener")
                // Posted to the list so the loading row is added outside the current layout pass,
                // then the first page is fetched from offset 0.
                binding!!.recyclerView.post {
                    loading = true
                    adapter?.showLoading()
                    fetchEpisodes(pageSize, true)
                }
            }
        })

        binding!!.recyclerView.layoutManager = layoutManager

        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                binding?.recyclerView?.post {
                    // Posted like the refresh path; the loading check means only one page request
                    // runs at a time.
                    if(!loading) {
                        loading = true
                        adapter?.showLoading()
                        fetchEpisodes(pageSize, false)
                    }
                }
            }
        }
        binding?.recyclerView?.addOnScrollListener(scrollListener!!)
        binding?.recyclerView?.adapter = adapter
    }

    /**
     * offset only moves forward in handleEpisodesResponse after a successful response, so a failed
     * page is requested again at the same offset.
     */
    private fun fetchEpisodes(limit: Int, firstRun: Boolean) {
        if (firstRun) {
            offset = 0
            binding?.swipeLayout?.isRefreshing = true
        }

        episodesCall = App.instance.retrofitHelper.api.getRecentVideos(
            offset,
            limit,
            if (dub) 1 else 0
        )
        episodesCall?.enqueue(object : Callback<EpisodesResponse2> {
            override fun onResponse(
                call: Call<EpisodesResponse2>,
                response: Response<EpisodesResponse2>
            ) {
                // A null body hides the loading row and shows the generic error.
                val result = response.body()
                if (result != null) {
                    handleEpisodesResponse(result, firstRun, limit)
                } else {
                    if(loading) {
                        adapter?.hideLoading()
                    }
                    toast(App.instance.getString(R.string.generic_error))
                    // Resetting lets the endless listener ask for the same page again; after a
                    // first run this happens only while paused.
                    if (!firstRun || paused) {
                        scrollListener?.resetState()
                    }
                }
                binding?.swipeLayout?.isRefreshing = false
                loading = false
            }

            // Only a cause whose message matches the host-lookup failure hides the loading row and
            // clears loading; other failures just stop the spinner and may reset the scroll
            // listener.
            override fun onFailure(call: Call<EpisodesResponse2>, t: Throwable) {
                binding!!.swipeLayout.isRefreshing = false
                if (!firstRun || paused) {
                    scrollListener?.resetState()
                }
                if (t.cause != null) {
                    when {
                        t.cause?.message.equals("android_getaddrinfo failed", true) -> {
                            if(loading) {
                                adapter!!.hideLoading()
                            }
                            loading = false
                        }
                    }
                }
            }

        })
    }

    /**
     * On success the episodes either replace everything, with the offset set to limit, or are
     * appended, with the offset raised by limit; on failure the loading row is hidden and the
     * server's error is shown.
     */
    private fun handleEpisodesResponse(result: EpisodesResponse2, firstRun: Boolean, limit: Int) {
        log("handleEpisodesResponse")

        if (result.isSuccess()) {
            val epsodesList = result.episodes

            log("handleEpisodesResponse: success: epsodesList: ${epsodesList.size}, firstRun: $firstRun")

            if (firstRun) {
                offset = limit

                // A fresh list starts the endless-scroll counting over, so later loads begin from
                // the new first page.
                scrollListener?.resetState()

                if (adapter!!.itemCount > 0) {
                    adapter!!.clear()
                }

                // The cached wall is replaced on an IO thread while the adapter is updated right
                // away. Dub items are stamped with type 1 before insertion, the same value passed
                // to deleteByType.
                lifecycleScope.launch(CoroutineBaseActivity.ioDispatcher) {
                    log("start launch IO add episodesWall")
                    if (!dub) {
                        App.getDatabase().episodeWallDao.deleteByType(0)
                    } else {
                        App.getDatabase().episodeWallDao.deleteByType(1)
                        for(i in epsodesList.indices) {
                                epsodesList[i].type = 1
                        }
                    }

                    // The insert follows the delete in the same coroutine, so the cached rows of
                    // this type are replaced rather than merged.
                    App.getDatabase().episodeWallDao.insertAll(epsodesList)
                    log("start launch IO all inserted: {${epsodesList.size}}")
                }

                adapter?.setItems(epsodesList)
                page = 0
                onDataChanged()
            } else {
                // The loading row is removed before the new page is appended, so it does not stay
                // in the middle of the list.
                adapter?.hideLoading()
                offset += limit

                adapter?.appendItems(epsodesList)
                onDataChanged()
            }
        } else {
            if(loading) {
                adapter?.hideLoading()
            }
            // An unsuccessful result body reports its own error instead of the generic toast.
            result.showResponseError()
            if (!firstRun || paused) {
                scrollListener?.resetState()
            }
        }
    }

    /**
     * Load data from database.
     */
    suspend fun loadFromDB(): List<EpisodeWallModel> {
        log("loadFromDB")
        // The dub list reads getFeaturedEpisodeWalls and the other list reads getAllEpisodeWalls;
        // this runs in the coroutine started in onCreateView.
        return if (dub) {
            App.getDatabase().episodeWallDao.getFeaturedEpisodeWalls()
        } else {
            App.getDatabase().episodeWallDao.getAllEpisodeWalls()
        }
    }

    private fun onDataChanged() {

    }

    /**
     * Refetches the first page from offset 0.
     */
    override fun onRefresh() {
        fetchEpisodes(pageSize, true)
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        paused = false
    }

    override fun onDestroyView() {
        // Cancels any pending request before the view is torn down.
        episodesCall?.cancel()

        super.onDestroyView()
        clearCache()
    }

    /**
     * Empties viewCache if one exists.
     */
    override fun clearCache() {
        viewCache?.clear()
    }

}
