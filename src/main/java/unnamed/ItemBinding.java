package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the list rows' bindings: one variable holds the row's item, and bind shows it (the item
 * may be null). Setting the item marks the binding dirty and rebinds it.
 */
public abstract class ItemBinding<T> extends ViewDataBinding {
    private final int variableId;
    private T item;
    private boolean dirty = true;

    protected ItemBinding(DataBindingComponent bindingComponent, View root, int variableId) {
        super(bindingComponent, root, 0);
        this.variableId = variableId;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
        invalidateAll();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, Object value) {
        if (variableId != this.variableId) return false;
        setItem((T) value);
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        bind(item);
    }

    protected abstract void bind(T item);
}
