/*
 * Shows a user's subscriptions as a horizontal row of anime and a vertical, endlessly scrolling
 * list of recent episodes. The anime come from a ContentViewModel LiveData that the fragment
 * observes itself. The episodes are shown from the database cache first and then paged from the
 * network by getEpisodes. Both the scroll listener and the swipe refresh read the offset and
 * loading fields that getEpisodes updates. updateViewState chooses among a sign-in prompt, an
 * empty-data retry and the normal lists. The action button either opens login, whose OK result
 * re-observes, reloads and redraws, or hands off to HomeActivity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.activities.DetailActivity
import com.peltavia.tube.activities.HomeActivity
import com.peltavia.tube.activities.LoginActivity
import com.peltavia.tube.activities.VideoPlayerActivity
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.EndlessScrollListener
import com.peltavia.tube.helper.safeApi
import com.peltavia.tube.helper.toast
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeWallModel
import com.peltavia.tube.response.isSuccessful
import com.peltavia.tube.response.showResponseError
import com.peltavia.tube.room.ContentViewModel

import kotlinx.coroutines.launch

/**
 * Serves as its own click listener for the action button and its own LiveData observer, so
 * observeSubscriptions can detach it from an earlier LiveData by identity.
 */
class SubscribersFragment : BaseFragment(), View.OnClickListener, Observer<List<AnimeModel>> {
    companion object {}

    lateinit var binding: FragmentSubscriberBinding
    /**
     * Horizontal row of subscribed anime, filled only through onChanged.
     */
    private var adapter: BindingAdapter<AnimeModel>? = null

    /**
     * Vertical episode list; it also carries the loading row shown at its end while a page is
     * fetched.
     */
    private var episodeAdapter: BindingAdapter<EpisodeWallModel>? = null

    /**
     * Number of episodes fetched so far, sent as the paging offset: a refresh returning 20 sets it
     * to 20, and a following page of 15 raises it to 35.
     */
    private var offset = 0
    /**
     * Written by updateViewState; onClick reads it to choose between opening login and calling
     * HomeActivity.
     */
    private var loggedIn = false
    /**
     * True while a getEpisodes call is running, so paging and refresh never overlap.
     */
    private var loading = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_subscriber, container, false)
        binding = FragmentSubscriberBinding.bind(root)
        adapter = BindingAdapter<AnimeModel>(R.layout.layout_item_anime, 1)
        adapter?.setOnItemClickListener(object : BindingAdapter.OnItemClickListener<AnimeModel> {

            override fun onItemClick(view: View, item: AnimeModel?, position: Int) {
                // Pairs the clicked row's image view with a shared-element name for the scene
                // transition into the detail screen.
                val transitionPair = Pair.create<View, String>(
                    view.findViewById(R.id.image),
                    "newsImage"
                )
                item?.let { episodeWallModel ->
                    activity?.let { activity ->
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity,
                            transitionPair
                        )
                        val intent = DetailActivity.createIntent(activity, episodeWallModel.animeId)
                        startActivity(intent, options.toBundle())
                    }
                }

            }
        })
        // In night mode the anime row gets the night background, and the message text turns white
        // once an activity is attached.
        if (App.app.helper.isNightMode()) {
            binding.recyclerViewSL.setBackgroundResource(R.color.colorPrimaryNight)
            activity?.let {
                binding.message.setTextColor(ContextCompat.getColor(it, R.color.white))
            }
        }
        // Subclassed to attach a detail-button click on each bound row; loading rows have a
        // different binding and are skipped before the cast.
        episodeAdapter = object : BindingAdapter<EpisodeWallModel>(R.layout.home_fragment_video_item, 1) {
            override fun onBindViewHolder(holder: BindingAdapter<EpisodeWallModel>.BindingHolder, i: Int) {
                super.onBindViewHolder(holder, i)
                if (holder.binding is LoadingItemBinding)
                    return
                val b = holder.binding as HomeFragmentVideoItemBinding
                b.detailView.setOnClickListener {
                    // The item is looked up at click time from the position captured at bind time,
                    // and it may be null.
                    val item = getItem(i)
                    item?.let {
                        activity?.let { activity ->
                            val intent = DetailActivity.createIntent(activity, item.animeId)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
        // A tap on the row itself opens the player with the item and its adapter position instead
        // of the detail screen.
        episodeAdapter?.setOnItemClickListener(object : BindingAdapter.OnItemClickListener<EpisodeWallModel> {
            override fun onItemClick(view: View, item: EpisodeWallModel?, position: Int) {
                item?.let { model ->
                    activity?.let { activity ->
                        val intent = VideoPlayerActivity.createIntent(activity, model, position, false)
                        startActivity(intent)
                    }
                }
            }
        })
        root.findViewById<TextView>(R.id.action_button).setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = linearLayoutManager

        val listener = object : EndlessScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // Deferred with post because onLoadMore runs inside a scroll callback, and
                // RecyclerView does not allow adapter changes such as showLoading during one.
                binding.recyclerView.post {
                    // Skipping the request while loading keeps extra loading rows from piling up
                    // when scroll events fire repeatedly.
                    if (!loading) {
                        episodeAdapter?.showLoading()
                        lifecycleScope.launch {
                            getEpisodes(false)
                        }
                        logDebug("onLoadMore: ")
                    }
                }
            }
        }
        // A pull-to-refresh reloads from offset 0 and replaces the list.
        binding.swipeLayout.setOnRefreshListener {
            lifecycleScope.launch {
                getEpisodes(true)
            }
        }
        binding.recyclerViewSL.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        binding.recyclerViewSL.adapter = adapter
        binding.recyclerView.adapter = episodeAdapter
        binding.recyclerView.addOnScrollListener(listener)
        // The spinner is turned on before the cache read so it covers both the cached and the
        // network stage.
        lifecycleScope.launchWhenCreated {
            binding.swipeLayout.isRefreshing = true
            // show the cached episodes before the network request finishes
            val weeklyProgress = App.getDatabase().episodeWallDao.getRecentEpisodeWalls()
            // An empty cache leaves the adapter untouched, so updateViewState can still see zero
            // items.
            if (weeklyProgress.isNotEmpty()) {
                episodeAdapter?.setItems(weeklyProgress)
            }
            if (!AppUtils.isNetworkAvailable()) {
                toast("Internet connection error!", Toast.LENGTH_LONG)
            }
            // With no signed-in user this returns at once, and updateViewState then shows the
            // sign-in prompt.
            getEpisodes(true)
            updateViewState()
        }
        return root
    }


    private fun updateViewState() {
        if (activity == null || !isAdded)
            return
        // The cache read before this call may finish without suspending, so this can run inside
        // onCreateView, before the fragment's view is set: the button is found from the binding.
        val view: View? = binding.root
        if (App.app.userDefault == null) {
            binding.message.isVisible = true
            binding.message.setText(R.string.subscriber_unlogged_message)
            view?.findViewById<TextView>(R.id.action_button)?.setText(R.string.subscriber_unlogged_button)
            view?.findViewById<TextView>(R.id.action_button)?.isVisible = true
            loggedIn = false
            binding.swipeLayout.isVisible = false
        } else if (episodeAdapter?.itemCount == 0 && adapter?.itemCount == 0) {

            binding.swipeLayout.isVisible = true
            view?.findViewById<TextView>(R.id.action_button)?.text = getString(R.string.empty_data_retry)
            view?.findViewById<TextView>(R.id.action_button)?.isVisible = true

            binding.message.isVisible = true
            binding.message.setText(R.string.subscriber_update_warning)
            loggedIn = true

        } else {
            binding.swipeLayout.isVisible = true
            binding.message.isVisible = false
            view?.findViewById<TextView>(R.id.action_button)?.isVisible = false
        }

    }

    suspend fun getEpisodes(refresh: Boolean) {
        if (loading)
            return
        // Without a user nothing is fetched, and loading remains false.
        val user = App.app.userDefault ?: return
        loading = true
        if (refresh) {
            offset = 0
            binding.swipeLayout.isRefreshing = true
        }
        // safeApi wraps the call; a failed response only shows an error and leaves offset and
        // items unchanged.
        val response = safeApi {
            App.app.retrofitHelper.api.getSubscribedRecentVideos(user.userId, user.authToken
                    ?: "", offset)
        }
        if (!response.isSuccessful()) {
            response.showResponseError()
        } else if (!refresh) {
            episodeAdapter?.hideLoading()
            // Paging appends the new items and advances the offset by their count.
            offset += response.episodes.size
            episodeAdapter?.addItems(response.episodes)
        } else {
            // A refresh starts the offset over at the size of the first page.
            offset = response.episodes.size
            if (episodeAdapter!!.itemCount > 0) {
                episodeAdapter?.clear()
            }
            episodeAdapter!!.setItems(response.episodes)
            // The cached rows of type 2 are deleted, and the new page is tagged with type 2 before
            // insertion, so the cache holds only the latest first page.
            App.getDatabase().episodeWallDao.deleteByType(2)
            val list = response.episodes
            for (i in 0 until list.size) {
                list[i].type = 2
            }
            App.getDatabase().episodeWallDao.insertAll(list)
        }
        if (loading && !refresh)
            episodeAdapter?.hideLoading()
        // The spinner is cleared and the guard released in every case that passes the user check,
        // including after an error.
        binding.swipeLayout.isRefreshing = false
        loading = false
    }


    override fun onClick(v: View) {
        if (!loggedIn) {
            // Request code 6 is the one onActivityResult matches to re-observe and reload after
            // login.
            startActivityForResult(Intent(context, LoginActivity::class.java), 6)
        } else {
            // When signed in, the action is handed to the host only when it is a HomeActivity;
            // other hosts ignore the click.
            if (activity is HomeActivity) {
                val home = activity as HomeActivity
                home.onSubscriberAction()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled login changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                6 -> {
                    // Re-observes so the anime row follows the newly signed-in user id before the
                    // episodes are reloaded.
                    observeSubscriptions()
                    lifecycleScope.launch {
                        getEpisodes(true)
                        updateViewState()
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first observation starts here; the fragment is the lifecycle owner, so the observer
        // lasts until the fragment is destroyed.
        observeSubscriptions()
    }

    /** After a logout, as after the login result: the signed-out list and the sign-in prompt. */
    fun onLogout() {
        observeSubscriptions()
        updateViewState()
    }

    private fun observeSubscriptions() {
        val vm = ViewModelProviders.of(this).get(ContentViewModel::class.java)
        // Leaving the LiveData observed before (the signed-out one) keeps its rows from overwriting
        // the signed-in user's after login; -1 stands in for a missing user id.
        vm.animes?.removeObserver(this)
        // getAnimes is given the current user id, so each call can hand back a LiveData for a
        // different user.
        vm.getAnimes(App.app.userDefault?.userId ?: -1).observe(this, this)
    }

    override fun onChanged(list: List<AnimeModel>?) {
        // A null list is ignored and the row keeps its current items.
        list?.let {
            adapter?.setItems(it)
        }
    }


}
