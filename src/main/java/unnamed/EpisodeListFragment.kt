/*
 * Shows the seasons of one title in a three-column grid and lets a permitted user add episodes to
 * a season. onCreate reads the fragment arguments, picks the list type and starts observing the
 * seasons from ContentViewModel. onCreateView builds the grid and the adapter, and wires the click
 * and long-click handlers. Each delivery from the observer fills the adapter and refreshes the
 * status message. A long press opens a menu that sends a single-episode or all-episodes request
 * through the API, with a progress dialog shown while it runs.
 */
package unnamed

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.activities.DetailActivity
import com.peltavia.tube.activities.MovieDetailActivity
import com.peltavia.tube.activities.SeasonActivity
import com.peltavia.tube.helper.GridSpacingItemDecoration
import com.peltavia.tube.helper.safeApi
import com.peltavia.tube.helper.toast
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.response.BaseResponse
import com.peltavia.tube.response.isSuccess
import com.peltavia.tube.response.showResponseError
import com.peltavia.tube.room.ContentViewModel
import kotlinx.coroutines.launch

class EpisodeListFragment : BaseFragment() {
    lateinit var binding: FragmentCollectionLayoutBinding
    private var adapter: BindingAdapter<SeasonModel>? = null
    /**
     * Becomes 2 when the arguments contain "movie" and 1 otherwise; it is passed as the type to
     * getSeasons and decides whether long-click is enabled. With no arguments nothing is loaded.
     */
    private var listType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Both branches read the id from the "anime" key; only the list type differs.
            if (bundle.containsKey("movie")) {
                listType = 2
                val id = bundle.getInt("anime")
                loadSeasons(id)
            } else {
                listType = 1
                val id = bundle.getInt("anime")
                loadSeasons(id)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_collection_layout, container, false)
        binding = FragmentCollectionLayoutBinding.bind(view)
        binding.message.visibility = View.GONE
        val pad = resources.getDimensionPixelSize(R.dimen.dp8)
        val layoutManager = GridLayoutManager(activity, 3)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(pad))

        // Kept when the view is built again (a pager page coming back): the seasons the observer
        // delivered once stay in it.
        adapter = adapter ?: BindingAdapter(R.layout.item_season, 1)
        binding.recyclerView.adapter = adapter
        // Runs before any data arrives, so the first message reflects DetailActivity's error or
        // loading state.
        updateEmptyState(DetailActivity.hasError())
        adapter?.setOnItemClickListener(object : BindingAdapter.OnItemClickListener<SeasonModel> {
            override fun onItemClick(view: View, t: SeasonModel?, position: Int) {
                if (t != null) {
                    activity?.let {
                        // Type 2 opens the movie detail screen and type 1 opens the season screen;
                        // any other type does nothing. With no title, the label becomes "Season "
                        // plus the season number, for example "Season 3".
                        if (t.type == 2) {
                            startActivity(MovieDetailActivity.createIntent(it, t.seasonId, t.title
                                ?: "Season " + t.seasonNumber, t.image ?: ""))
                        } else if (t.type == 1) {
                            startActivity(SeasonActivity.createIntent(it, t.seasonId, t.animeId))
                        }
                    }
                }
            }
        })
        // Checked only when the view is built, so a change in the user's permission takes effect
        // on the next view creation.
        if (listType == 1 && App.getInstance().userDefault?.canAddEpisode() == true) {
            adapter?.setOnItemLongClickListener(object : BindingAdapter.OnItemLongClickListener<SeasonModel> {
                override fun onItemLongClick(view: View, t: SeasonModel?, position: Int) {
                    // Entries with a seasonId of zero or less never open the add menu.
                    if (t != null && t.seasonId > 0)
                        showAddEpisodeDialog(t.seasonId)
                }
            })
        }
        return view
    }

    private fun showAddEpisodeDialog(seasonId: Int) {
        val builder = if (App.getInstance().helper.isDarkMode())
            MenuBottomSheet.Builder(activity!!, R.style.AppDialogTheme)
        else
            MenuBottomSheet.Builder(activity!!)
        builder.addItem(0, "Add Single Episode")
        builder.addItem(1, "Add All Episodes")
        // which is the row position, and it matches the ids 0 and 1 given to addItem.
        builder.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, which, _ ->
            when (which) {
                0 ->
                    showEpisodeNumberDialog(seasonId)
                1 ->
                    addAllEpisodes(seasonId)
            }
        }).create().show()
    }

    private fun showEpisodeNumberDialog(seasonId: Int) {
        val dialog = EditTextDialog.companion.newInstance("Enter Episode Number", "Episode Number", null, false)
        dialog.show(activity!!.supportFragmentManager, "episodeDialog")
        dialog.setOnConfirm { et, today, notify ->
            lifecycleScope.launch {
                // Input is rejected before any progress dialog appears: "12" passes, while "", " "
                // and "1a" show the toast.
                if (et.text == null || et.text.isBlank() || !TextUtils.isDigitsOnly(et.text)) {
                    toast("Invalid episode number!")
                    return@launch
                }
                // The dialog is cancelled after the request returns, whether or not it succeeded.
                val p = ProgressDialog.show(activity, "Adding new episode", "Please wait!")
                val response: BaseResponse = safeApi {
                    App.getInstance().retrofitHelper.api.addSingleEpisode(
                            seasonId,
                            et.text.toString().toInt(),
                            if (today.isChecked) 1 else 0,
                            if (notify.isChecked) 1 else 0
                    )
                }
                if (response.isSuccess) {
                    toast("New episode added!")
                } else {
                    response.showResponseError()
                }
                p.cancel()
            }
        }
    }

    /**
     * Returns the launched Job; the caller ignores it.
     */
    private fun addAllEpisodes(seasonId: Int) = lifecycleScope.launch {
        val p = ProgressDialog.show(activity, "Adding new episodes", "Please wait!")
        val response: BaseResponse = safeApi {
            App.getInstance().retrofitHelper.api.addEpisodes(seasonId)
        }
        if (response.isSuccess) {
            toast("New episodes added!")
        } else {
            response.showResponseError()
        }
        p.cancel()
    }

    private fun loadSeasons(id: Int) {
        val viewModel: ContentViewModel = ViewModelProviders.of(this).get(ContentViewModel::class.java)
        // Observing with the fragment as owner delays delivery until the fragment is started,
        // which comes after onCreateView, so adapter and binding already exist when setItems and
        // updateEmptyState run.
        viewModel.getSeasons(anime = id, type = listType).observe(this, Observer {
            adapter?.setItems(it)
            updateEmptyState(DetailActivity.hasError())
        })
    }

    /**
     * An error takes priority over loading. Once loading has ended, the "no items" text shows only
     * when the adapter is empty. Calling this before onCreateView throws, because binding is
     * lateinit.
     */
    fun updateEmptyState(error: Boolean) {
        if (error) {
            binding.message.setText(R.string.empty_content_error_message)
            binding.message.visibility = View.VISIBLE
        } else if (!DetailActivity.isLoading()) {
            // A null adapter makes this comparison false, so the message is hidden rather than
            // shown.
            if (adapter?.itemCount == 0) {
                binding.message.setText(R.string.no_item_availabel)
                binding.message.visibility = View.VISIBLE
                return
            }
            binding.message.visibility = View.GONE
        } else {
            binding.message.setText(R.string.empty_message)
            binding.message.visibility = View.VISIBLE
        }
    }

    companion object
}
