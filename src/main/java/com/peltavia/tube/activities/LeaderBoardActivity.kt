/*
 * Shows a leaderboard list that is first filled from rows cached in the local database and then
 * replaced by a fresh fetch from the API. Opening the screen and each swipe-to-refresh run the
 * same fetch, which shows the refresh spinner until the request finishes. A successful, non-empty
 * response saves the top ten user ids to preferences, replaces the cached table and updates the
 * adapter. A failed request shows a toast and leaves the cache and list as they were.
 */
package com.peltavia.tube.activities

import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.model.LeaderBoardModel
import com.peltavia.tube.response.isSuccess
import kotlinx.coroutines.launch
import unnamed.ActivityLeaderboardBinding
import unnamed.Extensions
import unnamed.LeaderBoardAdapter

class LeaderBoardActivity : CoroutineBaseActivity() {
    private val leaderBoardItems = ArrayList<LeaderBoardModel>()
    private var adapter: LeaderBoardAdapter? = null
    private var binding: ActivityLeaderboardBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)

        // The binding must be set before applyThemeColors and the binding!! calls below, or they
        // throw.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_leaderboard)
        applyThemeColors()

        // The adapter starts empty; the database load and the network fetch both call updateItems,
        // so whichever of the two finishes last decides what is shown.
        adapter = LeaderBoardAdapter(ArrayList(), this)

        binding!!.leaderBoardRecyclerView.layoutManager = LinearLayoutManager(this)
        binding!!.leaderBoardRecyclerView.setHasFixedSize(true)
        binding!!.leaderBoardRecyclerView.adapter = adapter
        getLeaderboardItems()
        binding!!.swipeLayout.setOnRefreshListener {
            getLeaderboardItems()
        }

        binding?.backButton?.setOnClickListener {
            finish()
        }

        lifecycleScope.launch {
            adapter!!.updateItems(App.getDatabase().leaderBoardDao().getAllLeaderBoards())
        }
    }

    /**
     * Runs in lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    private fun getLeaderboardItems() = lifecycleScope.launch {

        // The spinner is cleared at the end on both the success and failure paths.
        binding!!.swipeLayout.isRefreshing = true
        val callBack = Extensions.safeApi {
            App.getHelper().getRetrofitHelper().getApiService().getLeaderboard()
        }

        if (callBack.isSuccess()) {
            val items = callBack.getLeaderBoard()
            // A successful but empty response changes nothing: no toast, and the cache and list
            // stay as they were.
            if (items.isNotEmpty()) {
                // Remember the user ids of the top ten ranks
                try {
                    // With four rows, for example, ranks 1 to 4 are written, items[4] throws, and
                    // ranks 5 to 10 keep their earlier stored values.
                    App.getHelper().getPreferences().setRank1UserId(items[0].userId.toString())
                    App.getHelper().getPreferences().setRank2UserId(items[1].userId.toString())
                    App.getHelper().getPreferences().setRank3UserId(items[2].userId.toString())
                    App.getHelper().getPreferences().setRank4UserId(items[3].userId.toString())
                    App.getHelper().getPreferences().setRank5UserId(items[4].userId.toString())
                    App.getHelper().getPreferences().setRank6UserId(items[5].userId.toString())
                    App.getHelper().getPreferences().setRank7UserId(items[6].userId.toString())
                    App.getHelper().getPreferences().setRank8UserId(items[7].userId.toString())
                    App.getHelper().getPreferences().setRank9UserId(items[8].userId.toString())
                    App.getHelper().getPreferences().setRank10UserId(items[9].userId.toString())
                } catch (e: IndexOutOfBoundsException) {
                    // Fewer than ten rows: only the ranks that have a row are stored.
                }

                // Clearing before inserting keeps the table to the rows of the latest fetch only.
                App.getDatabase().leaderBoardDao().deleteAll()
                App.getDatabase().leaderBoardDao().insertAll(items)
                adapter!!.updateItems(items)
            }
        } else {
            AppUtils.showToast(getString(R.string.something_went_wrong_please_try_again_later))
        }
        binding!!.swipeLayout.isRefreshing = false
    }

    private fun applyThemeColors() {

        if (App.getHelper().getPreferences().isLightMode()) {
            binding!!.header.setBackgroundColor(
                ContextCompat.getColor(
                    this, R.color.white
                )
            )
        } else {
            binding!!.header.setBackgroundColor(
                ContextCompat.getColor(
                    this, R.color.black
                )
            )
        }

        // statusBarColor exists only from API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (App.getHelper().getPreferences().isLightMode()) {
                window.statusBarColor = resources.getColor(R.color.white)
            } else {
                window.statusBarColor = resources.getColor(R.color.black_light)
            }
        }
    }

}
