/*
 * Shows a list of upcoming videos grouped under date headers, filled from a local database cache
 * and from paged network requests. On creation it sets up a reversed list with a header
 * decoration, loads the cached rows and requests page 0. Page 0 replaces the adapter contents: its
 * items are numbered into header groups, stored in the database in place of the old rows, then
 * read back into the adapter. Later pages, fetched by pull to refresh, are appended and continue
 * the group numbering through the shared fields headerIndex and lastHeader, which the page-0 pass
 * sets first.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.model.UpcomingModel
import com.peltavia.tube.response.UpcomingResponse
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class UpcomingFragment : BaseFragment() {

    private lateinit var binding: FragmentLatestHomeBinding
    private var adapter: UpcomingAdapter? = null

    private var page = 0
    private var headerIndex = 0
    private var lastHeader = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_latest_home, container, false)
        binding = FragmentLatestHomeBinding.bind(view)
        // A reverse layout puts adapter position 0 at the far end, so scrolling to itemCount - 1
        // brings the last-added items into view.
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
        linearLayoutManager.stackFromEnd = true
        binding.recyclerView.layoutManager = linearLayoutManager
        adapter = UpcomingAdapter(requireContext())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(HeaderItemDecoration(adapter))
        // The spinner stays on until the first response or failure turns it off.
        binding.swipeLayout.isRefreshing = true
        // Pulling to refresh requests the next page
        binding.swipeLayout.setOnRefreshListener { requestPage(page) }

        lifecycleScope.launch {
            // The cache read runs as a child coroutine, so the page-0 request is enqueued without
            // waiting for it.
            launch { loadFromDb() }
            requestPage(0)
        }
        return view
    }

    private suspend fun loadFromDb() {
        val list = App.getDatabase().upcomingDao.getAllUpcoming()
        list.apply {
            if (isNotEmpty()) adapter!!.addAll(this)
        }
    }

    /**
     * The spinner is cleared on every outcome, including a null body or a false success flag; only
     * a successful response advances page.
     */
    private fun requestPage(pageNumber: Int) {
        App.instance.retrofitHelper.apiService
            .getUpcomingVideos(pageNumber)
            .enqueue(object : Callback<UpcomingResponse> {
                override fun onResponse(call: Call<UpcomingResponse>, response: Response<UpcomingResponse>) {
                    val upcomingResponse = response.body()
                    upcomingResponse?.let {
                        if (it.success) {
                            // Page 0 does not add the response list directly: it is stored by
                            // sortFutureItems and then reloaded from the database.
                            if(pageNumber == 0) {
                                lifecycleScope.launch {
                                    adapter?.clear()
                                    sortFutureItems(it.data!!)
                                    loadFromDb()
                                    binding.recyclerView.scrollToPosition(adapter!!.itemCount - 1)
                                }
                            } else assignHeaders(it.data!!)
                            // For example, after page 0 succeeds page becomes 1, so the next
                            // refresh asks for page 1.
                            page++
                        }
                    }
                    binding.swipeLayout.isRefreshing = false
                }

                override fun onFailure(call: Call<UpcomingResponse>, t: Throwable) {
                    binding.swipeLayout.isRefreshing = false
                }
            })
    }

    /**
     * Group numbers start at 0 and rise by one at each header change, compared ignoring case:
     * headers A, A, B give groups 0, 0, 1.
     */
    private suspend fun sortFutureItems(items: List<UpcomingModel>): List<UpcomingModel> {
        headerIndex = 0
        var previousHeader = ""
        for (index in items.indices) {
            val releaseDate = items[index].releaseDate!!
            val header = AppUtils.formatHeader(releaseDate)
            if (index == 0) {
                items[index].headerText = header
                items[index].currentHeaderItem = headerIndex
            } else {
                if (header.equals(previousHeader, true)) {
                    items[index].headerText = header
                    items[index].currentHeaderItem = headerIndex
                } else {
                    headerIndex++
                    items[index].headerText = header
                    items[index].currentHeaderItem = headerIndex
                }
            }
            previousHeader = header
        }
        // The next page's first group continues this page's last one when it falls on the same day.
        lastHeader = previousHeader
        // Highlight every item of the last header group
        val lastIndex = items.size - 1
        // A one-item page (lastIndex 0) or an empty page gets no highlight.
        if (lastIndex > 0) {
            items[lastIndex].setHighlight(true)
            for (i in (items.size - 1) downTo 0) {
                if (items[i].currentHeaderItem == items[lastIndex].currentHeaderItem)
                    items[i].setHighlight(true)
                else break
            }
        }
        // Deleting before inserting leaves the cache holding only this page.
        App.getDatabase().upcomingDao.deleteAllUpcoming()
        App.getDatabase().upcomingDao.insertUpcoming(items)
        return items
    }

    private fun assignHeaders(list: List<UpcomingModel>) {
        var first = true
        for (index in list.indices) {
            val releaseDate = list[index].releaseDate!!
            // New headers are shown uppercased, but lastHeader keeps the unchanged key, and the
            // comparison ignores case. For example, keys k, k, m after lastHeader k give two items
            // in the current group and one in a new group.
            val header = AppUtils.formatHeaderKey(releaseDate)
            if (header.equals(lastHeader, true)) {
                list[index].headerText = header
                list[index].currentHeaderItem = headerIndex
            } else {
                headerIndex++
                lastHeader = header
                list[index].headerText = header.uppercase(Locale.getDefault())
                list[index].currentHeaderItem = headerIndex
            }
            adapter?.add(list[index])
            // Scrolls once, after the first appended item, not after every add.
            if (first) {
                binding.recyclerView.scrollToPosition(adapter!!.itemCount - 1)
                first = false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
