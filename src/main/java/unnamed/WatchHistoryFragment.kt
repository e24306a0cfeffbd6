/*
 * Shows a watched-time counter and a list of watched episodes, restyled in purple on black when
 * App.isPaired is set. The starting time comes from the "watch_time" argument written by
 * newInstance. showEpisodes and updateWatchTime later update that time. Every path treats the time
 * as seconds and multiplies it by 1000 before updateTimer formats it as milliseconds. The binding
 * is created in onCreateView, and updateTimer and updateWatchTime need it to exist. Tapping an
 * episode starts playback only for a logged-in user.
 */
package unnamed

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.activities.VideoPlayerActivity
import com.peltavia.tube.model.EpisodeModel

class WatchHistoryFragment : Fragment() {
    /**
     * Null until onCreateView binds the inflated layout.
     */
    private var binding: WatchHistoryBinding? = null
    /**
     * Receives its items only once, from the first showEpisodes call made while it is empty.
     */
    private var episodeAdapter: BindingAdapter<EpisodeModel>? = null
    private var watchTime: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.watch_history, container, false)
        binding = WatchHistoryBinding.bind(view)

        val arg = arguments
        // If the arguments or the key are missing, the timer keeps the layout's default text.
        if (arg != null && arg.containsKey("watch_time")) {
            watchTime = arg.getLong("watch_time")
            updateTimer(watchTime * 1000)
        }

        val type = Typeface.createFromAsset(App.getInstance().assets, "helvetica_bold.ttf")
        binding?.timer?.typeface = type
        episodeAdapter = object : BindingAdapter<EpisodeModel>(R.layout.history_item, 4) {
            override fun onBindViewHolder(holder: BindingHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // In paired mode each row's title is recoloured at bind time, because rows are
                // created by the adapter as they scroll in; a null activity skips the recolouring.
                if (App.isPaired) {

                    val context = activity
                    if (context != null) {
                        val historyItemBinding = holder.binding as HistoryItemBinding
                        historyItemBinding.title.setTextColor(
                            ContextCompat.getColor(
                                context, R.color.purple_100
                            )
                        )
                    }
                }
            }
        }

        if (App.isPaired) {
            // Retrieve the context
            val context = activity!!
            binding!!.timer.setTextColor(ContextCompat.getColor(context, R.color.purple_100))
            binding!!.watchedText.setTextColor(ContextCompat.getColor(context, R.color.purple_100))
            binding!!.episodeText.setTextColor(ContextCompat.getColor(context, R.color.purple_100))
            binding!!.titleText.setTextColor(ContextCompat.getColor(context, R.color.purple_100))
            binding!!.controlsLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.black
                )
            )
            binding!!.footerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.black))

            // Set the tint colors
            binding!!.likeIcon.setColorFilter(
                ContextCompat.getColor(context, R.color.purple_100), PorterDuff.Mode.SRC_IN
            )
            binding!!.deleteIcon.setColorFilter(
                ContextCompat.getColor(context, R.color.purple_100), PorterDuff.Mode.SRC_IN
            )
        }
        binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.adapter = episodeAdapter
        episodeAdapter!!.setOnItemClickListener(object :
            BindingAdapter.OnItemClickListener<EpisodeModel> {
            override fun onItemClick(v: View, data: EpisodeModel?, pos: Int) {
                // Taps on null items, or taps made while logged out, are ignored.
                if (data != null && App.isLoggedIn()) {
                    val context = activity
                    if (context != null) {
                        VideoPlayerActivity.startWithEpisode(context, data)
                    }
                }
            }
        })
        return view
    }

    private fun updateTimer(time: Long) {
        // Example: 3,725,000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and hour 1, so
        // "1h : 02m : 05s".
        val seconds = (time / 1000).toInt() % 60
        val minutes = (time / (60 * 1000) % 60).toInt()
        val hour = (time / (60 * 60 * 1000)).toInt()
        var timerString = String.format("%dh : %02dm : %02ds", hour, minutes, seconds)
        // Under an hour the hour field is dropped, e.g. 125,000 ms shows "02m : 05s".
        if (hour < 1) {
            timerString = String.format("%02dm : %02ds", minutes, seconds)
        }
        binding!!.timer.text = timerString
    }

    fun showEpisodes(episodes: List<EpisodeModel>, timer: Long) {
        // Zero or negative values show a fixed zero reading instead of going through updateTimer.
        if (timer > 0) {
            updateTimer(timer * 1000)
        } else {
            binding?.timer?.text = "00m : 00s"
        }
        // Only an empty adapter takes the list, so later calls refresh the timer without replacing
        // the items; a null adapter gives null, which is not 0, so nothing is set.
        if (episodeAdapter?.itemCount == 0) {
            episodeAdapter?.setItems(episodes)
        }
        // Hides the loading indicator and shows the controls once data has arrived.
        binding?.progress?.visibility = View.GONE
        binding?.controlsLayout?.visibility = View.VISIBLE
    }

    fun updateWatchTime(time: Long, stop: Boolean) {
        if (time > 0) {
            updateTimer(time * 1000)
        } else {
            binding?.timer?.text = "00m : 00s"
        }
        // With stop false, both the progress bar and the controls are hidden; with stop true,
        // their visibility stays as it is.
        if (!stop) {
            binding!!.progress.visibility = View.GONE
            binding?.controlsLayout?.visibility = View.GONE
        }
    }

    companion object {

        /**
         * time is treated as seconds, since onCreateView multiplies it by 1000 before calling
         * updateTimer.
         */
        fun newInstance(time: Long): WatchHistoryFragment {
            val args = Bundle()
            args.putLong("watch_time", time)
            val fragment = WatchHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
