package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the empty-list row (empty_item). It has no variables.
 */
public class EmptyItemBinding extends LayoutBinding {
    public EmptyItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }
}
