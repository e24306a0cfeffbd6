package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of loading_item, the list's loading row. It has no variables.
 */
public class LoadingItemBinding extends LayoutBinding {
    public LoadingItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }
}
