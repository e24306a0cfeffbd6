/*
 * Keeps a list of items and an optional trailing loading row, and turns each list edit into the
 * matching RecyclerView notification. The loading flag adds one to the item count, and
 * getItemViewType sends every position past the last item to the loading layout, so that row
 * always sits at index items.size(). Taps and long presses read the row's current position when
 * they happen and pass the item at that position to the listener the owner set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavia.tube.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, each shown with a data-binding layout whose variable
 * variableId is set to the item. While loading, a last row shows loading_item.
 */
public class BindingAdapter<T> extends RecyclerView.Adapter<BindingAdapter<T>.BindingHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private final int layoutId;
    private final int variableId;
    /**
     * Replaced with a fresh copy by setItems and edited in place by the append, add, update and
     * remove methods.
     */
    private List<T> items = new ArrayList<>();
    /**
     * True while the loading row is part of the list; it adds one to getItemCount.
     */
    private boolean loading;
    private OnItemClickListener<T> listener;

    public BindingAdapter(int layoutId, int variableId) {
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public class BindingHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        public BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 items and loading set, itemCount is 21 and position 20 is the loading row.
        return position < items.size() ? TYPE_ITEM : TYPE_LOADING;
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? layoutId : R.layout.loading_item;
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layout, parent, false);
        return new BindingHolder(binding);
    }

    @Override
    public void onBindViewHolder(final BindingHolder holder, int position) {
        // The loading row gets no variable and no click handler.
        if (getItemViewType(position) != TYPE_ITEM) return;
        final T item = items.get(position);
        holder.binding.setVariable(variableId, item);
        holder.binding.executePendingBindings();
        // The listener is set again on every bind and reads the holder's position at tap time,
        // because a holder can move after binding; a position past the items is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION && adapterPosition < items.size()) {
                    listener.onItemClick(view, items.get(adapterPosition), adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size() + (loading ? 1 : 0);
    }

    public T getItem(int position) {
        // Out-of-range positions, including NO_POSITION (-1) and the loading row's index, give
        // null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        // Returns the adapter's own list, so a change made through it is not announced to the
        // RecyclerView.
        return items;
    }

    public void setItems(List<T> list) {
        // Copying keeps later changes to the caller's list out of the adapter; any loading row is
        // dropped with the full refresh.
        items = new ArrayList<>(list);
        loading = false;
        notifyDataSetChanged();
    }

    public void submitList(List<T> list) {
        setItems(list);
    }

    /**
     * New items go in before a shown loading row, since that row's index follows items.size();
     * AnimeListFragment calls hideLoading first anyway.
     */
    public void appendItems(List<T> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Same as appendItems; submitList, addAll and clearItems likewise only forward to setItems,
     * appendItems and clear.
     */
    public void addItems(List<T> list) {
        appendItems(list);
    }

    public void add(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<T> list) {
        appendItems(list);
    }

    public void updateItem(int position, T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) removeItem(position);
    }

    public void clear() {
        items.clear();
        loading = false;
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    public void showLoading() {
        // The flag check keeps a repeated call from announcing a second row that getItemCount
        // would never report.
        if (!loading) {
            loading = true;
            notifyItemInserted(items.size());
        }
    }

    public void hideLoading() {
        if (loading) {
            loading = false;
            // The removed position is items.size(), the index the loading row had.
            notifyItemRemoved(items.size());
        }
    }

    // ---- Long press (the seasons tab's admin menu) ----

    private OnItemLongClickListener<T> longClickListener;

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.longClickListener = listener;
    }

    /**
     * Each row gets its long-press handler as it comes on screen; the handler reads the listener
     * and the row's position when pressed. Without a listener the press is not consumed.
     */
    @Override
    public void onViewAttachedToWindow(final BindingHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                if (longClickListener == null || adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= items.size()) {
                    return false;
                }
                longClickListener.onItemLongClick(view, items.get(adapterPosition), adapterPosition);
                return true;
            }
        });
    }
}
