/*
 * Shows a scrolling list of video items fetched page by page: a trending list, or a search on a
 * title when the fragment is created with one. onCreateView reads that argument and wires the
 * adapter, endless-scroll and pull-to-refresh handlers. It then either restores the cached list or
 * starts the search. loadVideos picks one of two API calls and enqueues it; handleResponse
 * replaces the list for a first page or appends a later one, and finishLoad handles failures. The
 * shared loading flag and nextPageToken decide whether scrolling may request another page.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltavia.tube.App
import com.peltavia.tube.activities.HomeActivity
import com.peltavia.tube.activities.YoutubeVideoPlayerActivity
import com.peltavia.tube.helper.EndlessScrollListener
import com.peltavia.tube.model.youtube.YoutubeItem
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

class YoutubeHomeFragment : Fragment() {
    
    private lateinit var binding: FragmentYoutubeHomeBinding
    /**
     * True while a request is in flight; the scroll handler starts no further page until a
     * response or failure clears it.
     */
    private var loading = false
    private var adapter: VideoListAdapter<YoutubeItem>? = null
    /**
     * Search term used for later pages; null or empty means the trending list.
     */
    private var query: String? = null
    private var animeTitle: String? = null
    private var offset: Int = 0
    /**
     * Starts empty: no page to continue until a response (or the cache) gives a token.
     */
    private var nextPageToken: String? = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131493003, container, false)
        binding = FragmentYoutubeHomeBinding.bind(view)
        val bundle = arguments
        // The title argument, set by newInstance, switches the fragment to search mode.
        if (bundle != null && bundle.containsKey("title")) {
            animeTitle = bundle.getString("title")
        }

        adapter = object : VideoListAdapter<YoutubeItem>(2131493021, 3) {
            override fun onBindViewHolder(holder: BindingHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val item: YoutubeItem? = adapter?.getItem(position)
                if (item != null) {
                    // Type 0 rows are bound as video thumbnails and type 3 rows as a header; other
                    // types get only the base binding.
                    if (item.itemType == 0) {
                        var date = item.snippet?.publishedAt
                        // Reformats publishedAt from this pattern to a day-name form; on
                        // ParseException the raw string is shown instead.
                        val inputFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            Locale.getDefault())
                        val outputFmt = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss",
                            Locale.getDefault())
                        try {
                            date = outputFmt.format(inputFmt.parse(date))
                        } catch (_: ParseException) {
                        }
                        (holder.binding as LayoutVideoThumbItemBinding).textDate.text = date
                        (holder.binding as LayoutVideoThumbItemBinding).itemLayout.setOnClickListener {
                            // The click can arrive after the fragment is detached, so the activity
                            // is checked before the player intent is built.
                            if (activity != null) {
                                val intent: Intent? = activity?.let { context ->
                                    YoutubeVideoPlayerActivity.launcher.createIntent(context,
                                        item)
                                }
                                startActivity(intent)
                            }
                        }
                    } else if (item.itemType == 3) {
                        (holder.binding as LayoutHeaderItemBinding).button.setOnClickListener {
                            // The header button clears the search, so this reload and any later
                            // pages use the trending list.
                            query = null
                            loadVideos(null, null)
                        }
                    }
                }
            }
        }

        val layoutManager = LinearLayoutManager(activity)
        val endlessScrollListener: EndlessScrollListener =
            object : EndlessScrollListener(layoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    // Posting runs the check and the footer insertion on a later main-thread pass
                    // instead of inside the scroll callback.
                    binding.recyclerView.post {
                        if (!loading) {
                            // An empty list means no first page has arrived yet, so there is
                            // nothing to continue; after the last page (no token) neither.
                            if ((adapter?.itemCount ?: 0) > 0 && !nextPageToken.isNullOrEmpty()) {
                                // Set before the request so repeated scroll callbacks do not start
                                // a second load of the same page.
                                loading = true
                                adapter?.showLoadingFooter()
                                loadVideos(nextPageToken, query)
                            }
                        }
                    }
                }
            }
        // A pull to refresh reloads the first page in the current mode, trending or search.
        binding.swipeLayout.setOnRefreshListener {
            binding.recyclerView.post {
                if (adapter != null) {
                    loadVideos(null, query)
                }
            }
        }
        binding.recyclerView.addOnScrollListener(endlessScrollListener)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        // Without a title the cached list is shown first; with one, a search starts and the cache
        // is neither read nor written.
        if (animeTitle.isNullOrEmpty()) {
            loadFromCache()
        }
        if (!TextUtils.isEmpty(animeTitle)) {
            // Later pages continue the same search.
            query = animeTitle
            loadVideos(null, animeTitle)
        }
        return view
    }

    private fun loadFromCache() {
        // Holds the JSON that handleResponse wrote for the last trending first page; the next-page
        // token is stored alongside it.
        val json: String? = App.app.helper.savedList
        if (json != null) {
            // A malformed cache is ignored and the list stays as it was.
            try {
                val dataList = Gson().fromJson<List<YoutubeItem>>(json, YoutubeItemListToken().type)
                nextPageToken = App.app.helper.nextPageToken
                // Shuffled each time it is shown, like fresh trending pages.
                Collections.shuffle(dataList)
                adapter?.setItems(dataList)
                offset = 0
                notifyDataChanged()
            } catch (_: Exception) {
            }
        }
        if (animeTitle.isNullOrEmpty()) {
            // The cached list is kept if it is under an hour old and has at least 10 items
            if (json.isNullOrEmpty()
                || App.app.helper.lastFetchTime == 0L
                || Date().time - App.app.helper.lastFetchTime >= 3600000
                || adapter!!.itemCount < 10
            ) {
                // E.g. a cache written 40 minutes ago with 25 items is kept; one 61 minutes old or
                // with 8 items is refetched. The time is stamped when the request is sent, not
                // when it succeeds.
                loadVideos(null, null)
                App.app.helper.lastFetchTime = Date().time
            }
        }
    }

    /**
     * A null or empty pageToken means a first-page load that replaces the list; any other token
     * appends its page.
     */
    private fun loadVideos(pageToken: String?, query: String?) {
        val reload: Boolean = TextUtils.isEmpty(pageToken)
        if (reload) {
            binding?.swipeLayout?.isRefreshing = true
        }
        loading = true
        // Region and language come from the device locale, falling back to US and en when blank.
        var region = Locale.getDefault().country
        var language = Locale.getDefault().language
        if (TextUtils.isEmpty(region)) {
            region = "US"
        }
        if (TextUtils.isEmpty(language)) {
            language = "en"
        }
        val call: Call<VideoListResponse>
        if (query.isNullOrEmpty()) {
            call = App.app.retrofitHelper.api.getTrendVideos(region, language, pageToken ?: "")
        } else {
            call = App.app.retrofitHelper.api.getTrendEpisodes(region, query, language ?: "", pageToken ?: "")
        }
        call.enqueue(object : Callback<VideoListResponse> {
            override fun onResponse(
                call: Call<VideoListResponse>,
                response: Response<VideoListResponse>
            ) {
                // pageToken and query are the values captured when the request was made, so
                // changing the query field later does not alter how this response is applied.
                handleResponse(response, pageToken, query)
            }

            override fun onFailure(call: Call<VideoListResponse>, t: Throwable) {
                // On failure a first-page load empties the list; a failed later page leaves the
                // items as they are.
                finishLoad(pageToken)
            }
        })
    }

    private fun finishLoad(pageToken: String?) {
        if (TextUtils.isEmpty(pageToken)) {
            adapter!!.clearItems()
        }
        loading = false
        binding?.swipeLayout?.isRefreshing = false
    }

    private fun handleResponse(
        response: Response<VideoListResponse>,
        pageToken: String?,
        query: String?
    ) {
        // A response without a body changes no items but still clears the spinner and the loading
        // flag.
        val res: VideoListResponse? = response.body()
        if (res != null) {
            if (TextUtils.isEmpty(pageToken)) {
                // A null token here ends endless scrolling, since onLoadMore requires a non-empty
                // one.
                nextPageToken = res.nextPageToken
                if ((adapter?.itemCount ?: 0) > 0) {
                    adapter?.hideLoadingFooter()
                }
                // Only trending first pages are cached, saved in server order before the shuffle;
                // a null token leaves the stored token unchanged.
                if (query.isNullOrEmpty()) {
                    val token = nextPageToken
                    if (token != null) {
                        App.app.helper.nextPageToken = token
                    }
                    App.app.helper.savedList = Gson().toJson(res.itemList)
                    Collections.shuffle(res.itemList)
                }
                adapter?.setItems(res.itemList)
                offset = 0
                notifyDataChanged()
            } else {
                nextPageToken = res.nextPageToken
                // Removes the footer that onLoadMore showed, then appends the new items after the
                // existing ones.
                adapter?.hideLoadingFooter()
                adapter?.addItems(res.itemList)
                notifyDataChanged()
            }
        }
        binding!!.swipeLayout.isRefreshing = false
        loading = false
    }

    override fun onDestroy() {
        if (activity != null && activity is HomeActivity) {
            (activity as HomeActivity).hideGenreList()
        }
        super.onDestroy()
    }

    private fun notifyDataChanged() {
    }

    private var viewCache: HashMap<Any?, Any?>? = null
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        // The companion as Java reads it (YoutubeHomeFragment.companion.newInstance(title)).
        @JvmField
        val companion = this

        private val TAG = YoutubeHomeFragment::class.java.simpleName
        /**
         * Builds a search-mode fragment, storing the title under the key that onCreateView reads.
         */
        fun newInstance(animeTitle: String): YoutubeHomeFragment {
            val bundle = Bundle()
            bundle.putString("title", animeTitle)
            val homeFragment = YoutubeHomeFragment()
            homeFragment.arguments = bundle
            return homeFragment
        }
    }
}

/** The page's items under the name this fragment reads them by. */
private val VideoListResponse.itemList: MutableList<YoutubeItem>
    get() = items
