/*
 * An abstract data-binding base that only stores references to the search screen's views. A
 * subclass looks the views up and passes them to the constructor, and callers reach them through
 * these public final fields. The parameters map one to one onto the fields in declaration order,
 * so a subclass must pass the views in exactly this order, and a new view needs both a new
 * parameter and a new field.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of layout search, the anime request screen; SearchBinding finds them. The root is
 * rootLayout.
 */
public abstract class SearchBindingBase extends ViewDataBinding {
    public final TextView actionBarName;
    public final Toolbar appToolbar;
    public final ImageView backButton;
    public final ImageView deleteText;
    public final LinearLayout editLayout;
    public final TextView listTitle;
    /**
     * This is a separate field from the root View given to the superclass; according to the class
     * comment, the two refer to the same view.
     */
    public final LinearLayout rootLayout;
    public final TextView message;
    public final RelativeLayout main;
    public final ProgressBar progress;
    public final RecyclerView recyclerView;
    public final EditText searchText;

    /**
     * localFieldCount goes unchanged to ViewDataBinding as the number of observable fields the
     * binding tracks. Each view argument is stored as given, so a null passed in stays null in its
     * field.
     */
    protected SearchBindingBase(Object bindingComponent, View root, int localFieldCount,
                                TextView actionBarName, Toolbar appToolbar, ImageView backButton,
                                ImageView deleteText, LinearLayout editLayout, TextView listTitle,
                                LinearLayout rootLayout, TextView message, RelativeLayout main,
                                ProgressBar progress, RecyclerView recyclerView, EditText searchText) {
        super(bindingComponent, root, localFieldCount);
        this.actionBarName = actionBarName;
        this.appToolbar = appToolbar;
        this.backButton = backButton;
        this.deleteText = deleteText;
        this.editLayout = editLayout;
        this.listTitle = listTitle;
        this.rootLayout = rootLayout;
        this.message = message;
        this.main = main;
        this.progress = progress;
        this.recyclerView = recyclerView;
        this.searchText = searchText;
    }
}
