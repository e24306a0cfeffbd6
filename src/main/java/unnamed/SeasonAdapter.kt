package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * Paged grid of seasons or movies (the movies tab).
 */
class SeasonAdapter<T : Any>(layoutId: Int, variableId: Int, diffCallback: DiffUtil.ItemCallback<T>) :
    PagedBindingAdapter<T>(layoutId, variableId, diffCallback) {

    interface OnItemClickListener<T> : PagedBindingAdapter.OnItemClickListener<T>
}
