package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of activity_downloader, by the name DataBindingUtil gives that layout's binding:
 * the toolbar-and-list binding (ToolbarRecyclerBinding).
 */
public class ActivityDownloaderBinding extends ToolbarRecyclerBinding {
    public ActivityDownloaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
