/*
 * Shows a paged anime catalogue that can be narrowed by search text, by a genre, or by one of four
 * status, type, year and sort flags, and lets the user switch between a grid and a list layout.
 * Search text comes from the host's applySearchQuery, a genre from showGenreAnime, and flags from
 * the floating menu; each of these updates the filter fields and calls refreshAnimeList.
 * refreshAnimeList asks AnimeQueryViewModel for a fresh LiveData of pages, and AnimeListObserver
 * passes each list to the adapter and toggles the empty-result views. On creation, the local row
 * count decides whether to start an AnimeRepository refresh, and the swipe layout shows progress
 * until that refresh completes. binding is set only in onCreateView, so the public methods that
 * touch views need the view to exist first.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.activities.AnimeRequestActivity
import com.peltavia.tube.activities.DetailActivity
import com.peltavia.tube.activities.HomeActivity
import com.peltavia.tube.helper.NetworkHelper
import com.peltavia.tube.helper.SpacingItemDecoration
import com.peltavia.tube.helper.toast
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.GenreListModel
import com.peltavia.tube.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned only in onCreateView; resetFilters, applySearchQuery and showGenreAnime touch it,
     * so calling them before the view is created throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentSearchBinding

    // Adapters
    private var adapter: AnimeAdapter? = null

    // Search query, null until a search is applied.
    private var searchQuery: String? = null

    // Basic filter inputs
    private var genreFilter: String? = null
    /**
     * Each apply*Filter method clears all inputs before setting its own flag, so after any menu
     * choice at most one of these four is true.
     */
    private var filterByStatus = false
    private var filterByType = false
    private var filterByYear = false
    private var filterBySort = false

    // Misc state items
    private var currentUser: UserModel? = null
    /**
     * Kept so the okay button can dismiss it and onStop and onDestroy can close it.
     */
    private var infoDialog: AlertDialog? = null
    /**
     * Also cleared by onPause and resetFilters, so the empty-result message only follows a search
     * made during the current visible session.
     */
    private var hasSearched = false // Set when a search query is applied.
    /**
     * Stops repeated switches back to grid mode from stacking another spacing decoration on the
     * RecyclerView each time.
     */
    private var decorationAdded = false
    /**
     * Mirrors whether the stored layout mode is 1; onClick reads it to decide which mode to store
     * next.
     */
    private var useLinearLayout = false
    /**
     * Set by the host through setPendingRefresh and consumed once in the next onResume.
     */
    private var pendingRefresh = false

    private var viewModel: AnimeQueryViewModel? = null
    private var animeLiveData: LiveData<PagedList<AnimeModel>>? = null

    fun setPendingRefresh(refresh: Boolean) {
        pendingRefresh = refresh
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_search, container, false)
        binding = FragmentSearchBinding.bind(rootView)
        // Scoped to this fragment, so the same AnimeQueryViewModel is returned for later lookups
        // by this fragment.
        viewModel = ViewModelProviders.of(this).get(AnimeQueryViewModel::class.java)

        // fab menu icon animation
        setupFabAnimation()

        if (App.app.helper.isDarkTheme()) {
            activity?.let {
                binding.genreText.setTextColor(ContextCompat.getColor(it, R.color.white))
                binding.layoutToggle.setColorFilter(ContextCompat.getColor(it, R.color.white))
                binding.message.setTextColor(ContextCompat.getColor(it, R.color.white))
            }
        }
        // The flag is cleared right after the call, even though showInfoDialog returns without
        // showing anything for logged-out users.
        if (App.app.helper.shouldShowInfoDialog()) {
            showInfoDialog()
            App.app.helper.setShowInfoDialog(false)
        }
        binding.message.visibility = View.GONE
        binding.genreFab.setOnClickListener(this)
        binding.airing.setOnClickListener(this)
        binding.dub.setOnClickListener(this)
        binding.sort.setOnClickListener(this)
        binding.year.setOnClickListener(this)
        binding.reset.setOnClickListener(this)
        binding.menu.visibility = View.VISIBLE
        binding.layoutToggle.setOnClickListener(this)
        binding.swipeLayout.apply {
            setOnRefreshListener(this@SearchFragment)
        }

        // hide the dub filter when not logged in
        if (!App.isLoggedIn())
            binding.dub.visibility = View.GONE

        setupRecyclerView()
        // Pull-to-refresh stays off unless checkForLoadingDataFromNetwork starts a load; the
        // observer turns it off again once that load finishes.
        binding.swipeLayout.isEnabled = false

        // Runs on the main dispatcher because it sets swipe-layout state after the suspending DAO
        // count.
        lifecycleScope.launch(Dispatchers.Main) {
            checkForLoadingDataFromNetwork()
        }

        // With every filter null or false here, the first query asks for the unfiltered catalogue.
        refreshAnimeList()

        return rootView
    }

    /**
     * Wraps non-empty text in percent signs for substring matching, e.g. "naruto" becomes
     * "%naruto%", while null or "" is passed on as null. The old LiveData is detached before the
     * new one is observed, so only the latest query feeds the adapter.
     */
    private fun refreshAnimeList() {
        val finalSearchQuery = if (searchQuery.isNullOrEmpty()) {
            null
        } else {
            "%${searchQuery}%"
        }

        val finalGenreFilter = if (genreFilter.isNullOrEmpty()) {
            null
        } else {
            "%${genreFilter}%"
        }

        // Without this, lists from the previous query would keep reaching submitList and mix with
        // the new results.
        animeLiveData?.removeObservers(this)
        animeLiveData = viewModel?.queryAnime(
            searchQuery = finalSearchQuery,
            genreFilter = finalGenreFilter,
            filterByType = filterByType,
            filterByYear = filterByYear,
            filterByStatus = filterByStatus,
            filterBySort = filterBySort)
        animeLiveData?.observe(this, AnimeListObserver())
    }

    private inner class AnimeListObserver : Observer<PagedList<AnimeModel>> {

        override fun onChanged(animeList: PagedList<AnimeModel>) {
            debugLog("submitAnimeList: ${animeList.size}")

            // The request button appears only for a logged-in user whose search returned nothing;
            // it opens AnimeRequestActivity with request code 99, which onActivityResult handles.
            if (animeList.isEmpty() && hasSearched) {
                if (App.isLoggedIn()) {
                    binding.message.visibility = View.VISIBLE
                    binding.sendMessage.visibility = View.VISIBLE
                    activity?.let { activity ->
                        binding.sendMessage.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                startActivityForResult(AnimeRequestActivity.createIntent(activity, searchQuery), 99)
                            }
                        })
                    }
                } else {
                    binding.message.visibility = View.GONE
                    binding.sendMessage.visibility = View.GONE
                }
            } else {
                binding.message.visibility = View.GONE
                binding.sendMessage.visibility = View.GONE
            }

            // For a non-empty list, the header is shown and the spinner keeps running until the
            // repository refresh finishes. A coroutine is launched for each non-empty emission.
            if (animeList.size > 0) {
                binding.genreHeader.visibility = View.VISIBLE
                lifecycleScope.launch {
                    AnimeRepository.waitRefreshAnimeListAsync()
                    binding.swipeLayout.isRefreshing = false
                    binding.swipeLayout.isEnabled = false
                }
            }

            // Inserted items fire the adapter observer registered in setupRecyclerView, which
            // scrolls back to the first position.
            adapter?.submitList(animeList)
        }
    }

    /**
     * Fewer than 300 local rows forces a network load: 120 rows starts one, while 500 rows starts
     * one only if isSplitsReady is true. When offline, a toast is shown but the load is still
     * attempted.
     */
    suspend fun checkForLoadingDataFromNetwork() {
        val numItems = App.database.getAnimeDao().countAnimes()
        val mustLoadFromNetwork = (numItems < 300)

        if (mustLoadFromNetwork && !NetworkHelper.isOnline()) {
            toast("Network error please check your internet connection!")
        }
        if (mustLoadFromNetwork || App.app.helper.isSplitsReady()) {
            App.app.helper.markSyncComplete()
            binding.swipeLayout.isEnabled = true
            setLoadingState(true)
        }
    }

    /**
     * The flag only decides whether to start the spinner; onRefresh passes false because the swipe
     * gesture already shows it. The header stays hidden until a non-empty list arrives.
     */
    private fun setLoadingState(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            binding.swipeLayout.isRefreshing = true
        }
        binding.genreHeader.visibility = View.INVISIBLE
        AnimeRepository.refreshAnimeListAsync()
    }

    /**
     * currentUser is reread on every resume, and a pending refresh clears all filters once before
     * the flag is dropped.
     */
    override fun onResume() {
        super.onResume()
        currentUser = App.app.userDefault
        if (pendingRefresh) {
            pendingRefresh = false
            resetFilters()
        }
    }

    /**
     * The adapter is built once and reused across layout switches, while the layout manager, item
     * layout and click listener are set again on every call.
     */
    private fun setupRecyclerView() {
        if (adapter == null) {
            adapter = AnimeAdapter(R.layout.anime_card, 1)
            adapter?.apply {
                registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        val layoutManager = binding.recyclerView.layoutManager
                        layoutManager?.scrollToPosition(0)
                        debugLog("animeAdapterAnime, onItemRangeInserted: positionStart:$positionStart, count:$itemCount")
                    }
                })
            }
        }

        // Mode 1 selects a vertical list of mini cards; any other value selects a three-column
        // grid of full cards with spacing.
        useLinearLayout = (App.app.helper.getLayoutMode() == 1)
        if (useLinearLayout) {
            binding.layoutToggle.setImageResource(R.drawable.ic_group_work_black_24dp)
            adapter?.setItemLayout(R.layout.anime_card_mini)
            val layoutManager = LinearLayoutManager(context)
            binding.recyclerView.layoutManager = layoutManager
        } else {
            adapter?.setItemLayout(R.layout.anime_card)
            if (!decorationAdded) {
                decorationAdded = true
                val itemDecoration: RecyclerView.ItemDecoration = SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.recycler_item_spacing))
                binding.recyclerView.addItemDecoration(itemDecoration)
            }
            val layoutManager = GridLayoutManager(activity, 3)
            binding.recyclerView.apply {
                setLayoutManager(layoutManager)
                setAdapter(this@SearchFragment.adapter)
            }
            binding.layoutToggle.setImageResource(R.drawable.round_menu_top_left_dark_32)
        }
        binding.recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : AnimeAdapter.OnItemClickListener<AnimeModel> {
            override fun onItemClick(view: View, viewModel: AnimeModel?, pos: Int) {
                if (viewModel != null) {
                    openAnimeDetail(view, viewModel, pos)
                }
            }
        })
    }

    /**
     * Filters are not cleared here, so the trimmed text is combined with whatever genre or flag is
     * active. The header stays hidden until a non-empty result shows it again.
     */
    fun applySearchQuery(query: String) {
        searchQuery = query.trim()
        hasSearched = true
        binding.genreHeader.visibility = View.GONE
        refreshAnimeList()
    }

    /**
     * The card view must contain R.id.image, which is passed as the shared element named
     * "newsImage" to DetailActivity.
     */
    private fun openAnimeDetail(view: View, animeModel: AnimeModel, position: Int) {
        val image = view.findViewById<ImageView>(R.id.image)
        val p1 = Pair.create<View, String>(image, "newsImage")
        activity?.let { activity ->
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1)
            startActivity(DetailActivity.createIntent(activity, animeModel.animeId), options.toBundle())
        }
    }

    /**
     * The icon shrinks to 0.2 over 50 ms and then grows back over 150 ms with overshoot. At the
     * start of the growth, the icon is swapped to close or add depending on whether the menu is
     * open.
     */
    private fun setupFabAnimation() {
        // Scale the menu icon out and back in, swapping the icon on the way in
        val set = AnimatorSet()
        val scaleOutX: ObjectAnimator = ObjectAnimator.ofFloat(binding.menu.menuIconView,
                "scaleX", 1.0f, 0.2f)
        val scaleOutY: ObjectAnimator = ObjectAnimator.ofFloat(binding.menu.menuIconView,
                "scaleY", 1.0f, 0.2f)
        val scaleInX: ObjectAnimator = ObjectAnimator.ofFloat(binding.menu.menuIconView,
                "scaleX", 0.2f, 1.0f)
        val scaleInY: ObjectAnimator = ObjectAnimator.ofFloat(binding.menu.menuIconView,
                "scaleY", 0.2f, 1.0f)
        scaleOutX.duration = 50
        scaleOutY.duration = 50
        scaleInX.duration = 150
        scaleInY.duration = 150
        scaleInX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding.menu.menuIconView.setImageResource(if (binding.menu.isOpened) R.drawable.ic_close_white_24dp else R.drawable.fab_add)
            }
        })
        set.play(scaleOutX).with(scaleOutY)
        set.play(scaleInX).with(scaleInY).after(scaleOutX)
        set.setInterpolator(OvershootInterpolator(2f))
        binding.menu.setIconToggleAnimatorSet(set)
    }

    /**
     * The genre and reset actions cast the host to HomeActivity, so the fragment must be hosted
     * there. Each flag action sets the header label, closes the menu and applies its filter.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.genre_fab -> {
                (activity as HomeActivity).triggerSearchClick()
                (activity as HomeActivity).showGenreList()
            }
            R.id.airing -> {
                binding.genreText.text = getString(R.string.airing_title)
                binding.menu.close(true)
                applyStatusFilter()
            }
            R.id.dub -> {
                applyTypeFilter()
                binding.menu.close(true)
                binding.genreText.text = getString(R.string.dubbed_title)
            }
            R.id.sort -> {
                binding.genreText.text = getString(R.string.sort_title)
                binding.menu.close(true)
                applySortFilter()
            }
            R.id.year -> {
                binding.genreText.text = getString(R.string.year_title)
                binding.menu.close(true)
                applyYearFilter()
            }
            R.id.reset -> {
                (activity as HomeActivity).triggerSearchClick()
                binding.genreText.text = getString(R.string.catalogue_all)
                binding.menu.close(true)
                resetFilters()
                refreshAnimeList()
            }
            // Stores the opposite mode and rebuilds the layout; setupRecyclerView then reads the
            // stored mode back into useLinearLayout.
            R.id.layout_toggle -> if (useLinearLayout) {
                App.app.helper.setLayoutMode(0)
                setupRecyclerView()
            } else {
                App.app.helper.setLayoutMode(1)
                setupRecyclerView()
            }
        }
    }

    /**
     * Choosing the flag that is already active only re-runs the query. Choosing a different one
     * first clears search text, genre and the other flags.
     */
    private fun applyTypeFilter() {
        if (!filterByType) {
            resetFilters()
            filterByType = true
        }
        refreshAnimeList()
    }

    private fun applyStatusFilter() {
        if (!filterByStatus) {
            resetFilters()
            filterByStatus = true
        }
        refreshAnimeList()
    }

    private fun applyYearFilter() {
        if (!filterByYear) {
            resetFilters()
            filterByYear = true
        }
        refreshAnimeList()
    }

    private fun applySortFilter() {
        if (!filterBySort) {
            resetFilters()
            filterBySort = true
        }
        refreshAnimeList()
    }

    /**
     * Clears the other filters, shows the uppercased title as the header label and queries by
     * genre. A null genreTitle throws at the !! operator.
     */
    fun showGenreAnime(genreListModel: GenreListModel) {
        resetFilters()
        val genre = genreListModel.genreTitle
        binding.genreText.text = genre!!.uppercase()
        binding.menu.close(true)
        genreFilter = "%$genre%"
        refreshAnimeList()
    }

    /**
     * Starts a repository refresh from the pull gesture; the observer stops the spinner when a
     * non-empty list follows.
     */
    override fun onRefresh() {
        debugLog("onRefresh")
        setLoadingState(false)
    }

    /**
     * Logged-out users never see the dialog; the okay button dismisses the stored instance.
     */
    private fun showInfoDialog() {
        if (!App.isLoggedIn()) {
            return
        }
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.alert_layout, null)
        val okay = view.findViewById<View>(R.id.approve) as Button
        okay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                infoDialog!!.dismiss()
            }
        })
        builder.setView(view)
        infoDialog = builder.create()
        infoDialog?.show()
    }

    /**
     * Cancels any shown dialog when the fragment stops, so it is not left on screen over another
     * activity.
     */
    override fun onStop() {
        infoDialog?.let {
            it.cancel()
        }
        super.onStop()
    }

    /**
     * Clearing this means an empty result seen after returning does not show the request message
     * until a new search is made.
     */
    override fun onPause() {
        super.onPause()
        hasSearched = false
    }

    /**
     * A successful return from the request screen (code 99) asks the host to trigger its search
     * action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                (activity as HomeActivity).triggerSearchClick()
    }
        }
    }

    override fun onDestroy() {
        infoDialog?.let {
            it.dismiss()
        }
        super.onDestroy()
    }

    /**
     * Public so the host and onResume can return to the full catalogue. It clears every filter
     * input and the empty-result views, then queries again at once.
     */
    fun resetFilters() {
        hasSearched = false
        searchQuery = null
        genreFilter = null
        filterByStatus = false
        filterByType = false
        filterByYear = false
        filterBySort = false

        binding.message.visibility = View.GONE
        binding.sendMessage.visibility = View.GONE
        refreshAnimeList()
    }

    companion object {
    }
}
