/*
 * Keeps its own list of UpcomingModel items, which the caller fills through add, addAll and clear.
 * add and addAll report the inserted positions so only those rows redraw, while clear redraws
 * everything. onBindViewHolder builds each row from its item: the upcoming video's title and image
 * come first, with the anime's as fallback; the subtitle joins the season, episode and dub/sub
 * parts; and the time column shows only the clock part of the release date. getItem gives outside
 * code a bounds-checked read of the list.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.model.UpcomingModel

/**
 * The upcoming schedule: one row per episode with its image, title, season/episode line and air
 * time. Highlighted items (the last date group) get the accent colour. HeaderItemDecoration draws
 * the date headers from each item's headerText and currentHeaderItem.
 */
class UpcomingAdapter(private val context: Context) : RecyclerView.Adapter<UpcomingAdapter.Holder>() {
    private val items = ArrayList<UpcomingModel>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val time: TextView = view.findViewById(R.id.time)
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getItem(position: Int): UpcomingModel? = items.getOrNull(position)

    fun add(item: UpcomingModel) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    /**
     * start is taken before adding, so the reported range begins at the first new row: with 5
     * items and 3 added, rows 5 to 7 are reported.
     */
    fun addAll(list: List<UpcomingModel>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.upcoming_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.upcomingVideoTitle ?: item.animeTitle
        val parts = ArrayList<String>()
        // A season or episode number of zero or below is left out. For example, season 0, episode
        // 4 and type 1 give "EP 4 · DUB"; any type other than 1 shows "SUB".
        if (item.seasonNumber > 0) parts.add("S${item.seasonNumber}")
        if (item.episodeNumber > 0) parts.add("EP ${item.episodeNumber}")
        parts.add(if (item.upcomingVideoType == 1) "DUB" else "SUB")
        holder.subtitle.text = parts.joinToString(" · ")
        // releaseDate is "yyyy-MM-dd HH:mm:ss"; the header already shows the day.
        val releaseDate = item.releaseDate ?: ""
        // For text of at least 16 characters, characters 11 to 15 are the HH:mm part of the
        // pattern above. Shorter text, including the empty string used for a null date, is shown
        // whole.
        holder.time.text = if (releaseDate.length >= 16) releaseDate.substring(11, 16) else releaseDate
        holder.title.setTextColor(
            ContextCompat.getColor(context, if (item.isHighlight()) R.color.colorAccent else R.color.upcoming_text)
        )
        // The anime image is used only when the video image is null. An empty video image string
        // is not replaced, and it clears the picture below.
        val image = item.upcomingVideoImage ?: item.animeImage
        if (image.isNullOrEmpty()) holder.image.setImageDrawable(null) else AppUtils.loadImage(holder.image, image, null)
    }
}
