/*
 * Tells DiffUtil that two SeasonModel entries are the same season when their seasonId matches, and
 * that a cell needs redrawing when its title, season number or seasonDub differs.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.peltavia.tube.model.SeasonModel

class SeasonDiffCallback : DiffUtil.ItemCallback<SeasonModel>() {

    override fun areItemsTheSame(oldItem: SeasonModel, newItem: SeasonModel): Boolean {
        return oldItem.seasonId == newItem.seasonId
    }

    override fun areContentsTheSame(oldItem: SeasonModel, newItem: SeasonModel): Boolean {
        // Compare the relevant fields for UI
        return oldItem.title == newItem.title &&
                oldItem.seasonNumber == newItem.seasonNumber &&
                oldItem.seasonDub == newItem.seasonDub
    }
}
