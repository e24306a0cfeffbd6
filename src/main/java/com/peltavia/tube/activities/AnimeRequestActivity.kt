/*
 * Runs one search at a time and shows its results in a list. A tap on a row sends that title's
 * request. The search is an enqueued Retrofit call kept in searchCall, so a newer search or
 * onDestroy can cancel it. Its callbacks return early once the call is cancelled, so an old reply
 * never overwrites newer results. The request runs in lifecycleScope, and the sending flag stops a
 * second tap from starting another. Both paths toggle the shared progress and message views
 * through showProgress and showMessage.
 */
package com.peltavia.tube.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.safeApi
import com.peltavia.tube.model.SearchResultModel
import com.peltavia.tube.response.SearchResponse
import com.peltavia.tube.response.isSuccessful
import com.peltavia.tube.response.showResponseError
import java.util.Locale
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.AppApi
import unnamed.BindingAdapter
import unnamed.SearchBinding

/**
 * The "not found, request it" screen of the catalogue: searches the movie database for the name
 * the user typed (AppApi.searchMulti) and, on a tap on a movie or series, sends the request to add
 * it (AppApi.requestAnime). It finishes with RESULT_OK once a request was sent.
 */
class AnimeRequestActivity : AppCompatActivity() {
    private lateinit var binding: SearchBinding
    private val adapter = BindingAdapter<SearchResultModel>(R.layout.anime_request_item, 1)
    /**
     * The search in flight, or the last one; search() cancels it before starting a new one and
     * onDestroy cancels it on exit.
     */
    private var searchCall: Call<SearchResponse>? = null
    /**
     * True from a tap until the request's response is handled; taps in between are ignored.
     */
    private var sending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.search)

        binding.backButton.setOnClickListener { finish() }
        binding.deleteText.setOnClickListener { binding.searchText.setText("") }
        // Only the keyboard's search action starts a search; returning false for other actions
        // leaves them to the default handling.
        binding.searchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(binding.searchText.text.toString())
                true
            } else false
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, item, _ -> sendRequest(item) }

        // A query from createIntent fills the field and is searched at once; a null or blank one
        // leaves the screen waiting for input.
        val query = intent.getStringExtra(EXTRA_QUERY)
        if (!query.isNullOrBlank()) {
            binding.searchText.setText(query)
            search(query)
        }
    }

    override fun onDestroy() {
        searchCall?.cancel()
        super.onDestroy()
    }

    /**
     * Shows the first page of matches. Only movies and series can be requested, so people are left
     * out.
     */
    private fun search(query: String) {
        val name = query.trim()
        if (name.isEmpty()) return
        // Cancelling first makes the old call's callbacks return on isCanceled, so only the latest
        // query fills the list or shows a message.
        searchCall?.cancel()
        adapter.clear()
        showProgress()
        val apiKey = App.getConfigOrDefault().tmdbApiKey ?: ""
        // Asks for page 1 only, in the device locale's language tag, for example "en-US".
        val call = AppApi.companion.instance.searchMulti(1, name, Locale.getDefault().toLanguageTag(), apiKey)
        searchCall = call
        call.enqueue(object : Callback<SearchResponse> {
            override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
                if (call.isCanceled) return
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    showMessage(getString(R.string.anime_request_error))
                    return
                }
                // Results typed movie, person and tv give two rows, the movie and the series; a
                // null results list counts as empty and shows the empty message.
                val titles = body.results.orEmpty().filter { it.mediaType == "movie" || it.mediaType == "tv" }
                if (titles.isEmpty()) {
                    showMessage(getString(R.string.anime_request_empty))
                } else {
                    binding.progress.visibility = View.GONE
                    binding.message.visibility = View.GONE
                    adapter.setItems(titles)
                }
            }

            override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                if (call.isCanceled) return
                showMessage(getString(R.string.anime_request_error))
            }
        })
    }

    /**
     * One request at a time; the screen closes once the backend took it.
     */
    private fun sendRequest(item: SearchResultModel?) {
        if (item == null || sending) return
        sending = true
        binding.progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            val response = safeApi {
                // A title without a media type is sent with an empty string for it.
                AppApi.companion.instance.requestAnime(AppUtils.getAndroidId(this@AnimeRequestActivity), item.id, item.mediaType ?: "")
            }
            // Reset before the result is checked, so after a failed request the user can tap
            // again.
            sending = false
            binding.progress.visibility = View.GONE
            if (response.isSuccessful()) {
                AppUtils.showToast(getString(R.string.anime_request_sent))
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                response.showResponseError()
            }
        }
    }

    private fun showProgress() {
        binding.message.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE
    }

    private fun showMessage(text: String) {
        binding.progress.visibility = View.GONE
        binding.message.text = text
        binding.message.visibility = View.VISIBLE
    }

    companion object {
        private const val EXTRA_QUERY = "query"

        /**
         * A null query still goes in as the extra; onCreate treats it like a blank one and does
         * not search.
         */
        fun createIntent(context: Context, query: String?): Intent =
            Intent(context, AnimeRequestActivity::class.java).putExtra(EXTRA_QUERY, query)
    }
}
