package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.peltavia.tube.model.AnimeModel

/**
 * Paged catalogue of anime, as grid cells (anime_card) or list rows (anime_card_mini).
 */
class AnimeAdapter(layoutId: Int, variableId: Int) :
    PagedBindingAdapter<AnimeModel>(layoutId, variableId, AnimeDiffCallback()) {

    interface OnItemClickListener<T> : PagedBindingAdapter.OnItemClickListener<T>

    /**
     * Rows are the same anime by id; a row is drawn again when what it shows or its subscription
     * mark changed.
     */
    private class AnimeDiffCallback : DiffUtil.ItemCallback<AnimeModel>() {
        override fun areItemsTheSame(oldItem: AnimeModel, newItem: AnimeModel): Boolean =
            oldItem.animeId == newItem.animeId

        override fun areContentsTheSame(oldItem: AnimeModel, newItem: AnimeModel): Boolean =
            oldItem.title == newItem.title &&
                oldItem.image == newItem.image &&
                oldItem.imageTall == newItem.imageTall &&
                oldItem.genres == newItem.genres &&
                oldItem.animeDub == newItem.animeDub &&
                oldItem.subscribedUserId == newItem.subscribedUserId
    }
}
