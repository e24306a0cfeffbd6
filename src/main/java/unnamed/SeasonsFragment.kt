/*
 * Shows seasons in a two-column paged grid, opens a detail screen when one is tapped, and filters
 * the list with a search query that waits for typing to pause. On start, it reads from the local
 * database if playback preferences say no refresh is needed and at least one season is stored;
 * otherwise it starts a repository refresh first. loadSeasons swaps which LiveData is observed,
 * with the fragment itself as the Observer. onChanged hands every list to the adapter. Once a
 * non-empty list arrives, it waits for the refresh and then stops the pull-to-refresh spinner.
 * viewModel is assigned in onActivityCreated, so loadSeasons depends on that having run.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltavia.tube.R
import com.peltavia.tube.activities.MovieDetailActivity
import com.peltavia.tube.helper.PlaybackPreferences
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.room.AppDatabase
import kotlinx.coroutines.launch

class SeasonsFragment : BaseFragment(), Observer<PagedList<SeasonModel>> {
    /**
     * Posts the delayed search; a no-argument Handler uses the Looper of the thread that
     * constructs the fragment.
     */
    private val handler = Handler()
    /**
     * Kept so that a newer keystroke can cancel the pending search before it runs.
     */
    private var searchRunnable: Runnable? = null
    /**
     * Held so loadSeasons can detach this fragment before it observes the result of a new query.
     */
    private var seasonsLiveData: LiveData<PagedList<SeasonModel>>? = null
    private var searchView: SearchView? = null

    private lateinit var viewModel: SeasonSearchViewModel
    private lateinit var listAdapter: SeasonAdapter<SeasonModel>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, state: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_seasons, container, false)

        setupRecyclerView(view)
        setHasOptionsMenu(true)

        return view
    }

    private fun setupRecyclerView(view: View) {
        // SeasonDiffCallback compares by seasonId and the displayed fields, so list updates rebind
        // only the changed cells.
        listAdapter = SeasonAdapter(R.layout.item_season, 1, SeasonDiffCallback())

        val gridLayoutManager = GridLayoutManager(activity, 2)
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridLayoutManager
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter

        // The spinner starts on and is turned off only in onChanged, after the first non-empty
        // list.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true

        listAdapter.setOnItemClickListener(object : SeasonAdapter.OnItemClickListener<SeasonModel> {
            override fun onItemClick(v: View, data: SeasonModel?, pos: Int) {

                data?.let {
                    // A season without a title is labelled from its number, e.g. "Season 3"; a
                    // missing image becomes an empty string, and the first episode (or null) is
                    // passed along.
                    val intent = activity?.let { it1 ->
                        MovieDetailActivity.createIntent(
                            it1,
                            data.seasonId,
                            data.title ?: "Season ${data.seasonNumber}",
                            data.image ?: "",
                            data.episodes.firstOrNull()
                        )
                    }

                    startActivity(intent)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        logCall("onActivityCreated")

        viewModel = ViewModelProviders.of(this).get(SeasonSearchViewModel::class.java)
        lifecycleScope.launch {
            val playbackPreferences = PlaybackPreferences.getInstance()
            var listFetched = false

            // Checking the row count, not just preferences, sends an empty table (count 0) down
            // the refresh path as well.
            if (!playbackPreferences.needsRefresh()) {
                listFetched = AppDatabase.companion.instance.seasonDao.countMovies() >= 1
                if (listFetched) {
                    loadSeasons()
                }
            }
            if (!listFetched) {
                // The refresh starts before loading; onChanged later waits for it through
                // waitRefreshMoviesListAsync.
                AnimeRepository.refreshMovieListAsync()
                loadSeasons()
            }
        }
    }

    private fun loadSeasons(query: String? = null) {
        // Detaching first keeps results from an earlier query from reaching the adapter after a
        // new search starts.
        seasonsLiveData?.removeObserver(this)
        seasonsLiveData = viewModel.searchSeasons(query)
        seasonsLiveData?.observe(this, this)
    }

    override fun onChanged(seasons: PagedList<SeasonModel>?) {
        // Observer for seasons
        if ((seasons?.size ?: 0) > 0) {
            lifecycleScope.launch {
                AnimeRepository.waitRefreshMoviesListAsync()
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
                    false
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isEnabled = false
            }
        }

        // Submitted on every emission, empty ones included, regardless of the spinner logic above.
        listAdapter.submitList(seasons)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        logCall("onCreateOptionsMenu")

        inflater.inflate(R.menu.main, menu)
        searchView = menu.findItem(R.id.search_view).actionView as SearchView?

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Each keystroke cancels the pending search and schedules a new one 400 ms later,
                // so typing "abc" quickly runs a single query, for "abc".
                searchRunnable?.let { handler.removeCallbacks(it) }
                searchRunnable = Runnable { loadSeasons(newText) }
                handler.postDelayed(searchRunnable, 400)
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting adds nothing; the change listener has already scheduled the query.
                return true
            }
        })

        super.onCreateOptionsMenu(menu, inflater)
    }
}
