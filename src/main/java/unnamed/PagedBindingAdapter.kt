package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Paged counterpart of [BindingAdapter]: shows a PagedList, each row with a data-binding layout
 * whose variable [variableId] is set to the row's item (null for a row whose page is not loaded
 * yet). The layout can be swapped for all rows with [setItemLayout].
 */
open class PagedBindingAdapter<T : Any>(
    private var layoutId: Int,
    private val variableId: Int,
    diffCallback: DiffUtil.ItemCallback<T>
) : PagedListAdapter<T, PagedBindingAdapter.BindingHolder>(diffCallback) {

    interface OnItemClickListener<T> {
        fun onItemClick(view: View, item: T?, position: Int)
    }

    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    private var listener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        this.listener = listener
    }

    /**
     * The layout id is also the rows' view type, so rows already built with the old layout are not
     * reused for the new one.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItemLayout(layoutId: Int) {
        if (this.layoutId == layoutId) return
        this.layoutId = layoutId
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        val holder = BindingHolder(binding)
        holder.itemView.setOnClickListener { view ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                listener?.onItemClick(view, getItem(position), position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        holder.binding.setVariable(variableId, getItem(position))
        holder.binding.executePendingBindings()
    }
}
