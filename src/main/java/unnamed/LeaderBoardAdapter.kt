/*
 * Binds leaderboard entries into RecyclerView rows. The adapter keeps the caller's own list, which
 * updateItems clears and refills in place. onBindViewHolder turns each entry into a rank taken
 * from its position, a name, a line with the video count and time watched, and a picture loaded
 * through AppUtils.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.model.LeaderBoardModel

/**
 * The leaderboard's rows, in the order given (the server's and the cache's order is the ranking):
 * rank, picture, name, and the videos and time watched.
 */
class LeaderBoardAdapter(private val items: ArrayList<LeaderBoardModel>, private val context: Context) :
    RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rank: TextView = view.findViewById(R.id.rank)
        val image: ImageView = view.findViewById(R.id.user_image)
        val name: TextView = view.findViewById(R.id.user_name)
        val details: TextView = view.findViewById(R.id.user_details)
    }

    /**
     * Clears and refills the same ArrayList the constructor received, so the caller's list changes
     * too. The whole list is redrawn because no finer change is reported.
     */
    fun updateItems(newItems: List<LeaderBoardModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_leaderboard, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The rank is the 1-based position in the list, not a field of the item, so reordering the
        // list changes the ranks.
        holder.rank.text = (position + 1).toString()
        holder.name.text = item.name ?: ""
        // totalSeconds is text that may hold a decimal. Null, blank or non-numeric text gives 0,
        // and any fraction is cut off: " 7265.9" becomes 7265.
        val seconds = item.totalSeconds?.trim()?.toDoubleOrNull()?.toLong() ?: 0L
        // Both values are whole-number divisions. For 7265 seconds, 7265 / 3600 gives 2 hours, and
        // 7265 % 3600 = 65, then 65 / 60 gives 1 minute; the leftover 5 seconds are dropped.
        holder.details.text = context.getString(
            R.string.leaderboard_details, item.totalVideos ?: "0", seconds / 3600, seconds % 3600 / 60
        )
        AppUtils.loadImage(holder.image, item.image, null)
    }
}
