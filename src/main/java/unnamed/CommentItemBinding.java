package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.peltavia.tube.App;
import com.peltavia.tube.R;
import com.peltavia.tube.model.CommentModel;

/**
 * Binding of a comment row of the player screen (layout comment_item). Variable 5 is the comment:
 * the author's name and picture and the comment's text.
 */
public class CommentItemBinding extends ViewDataBinding {
    public static final int VARIABLE_COMMENT = 5;

    public final View commentLayout;
    public final TextView commentText;
    public final TextView commentName;
    public final ImageView commentImage;
    private CommentModel comment;
    private boolean dirty;

    public CommentItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        commentLayout = root.findViewById(R.id.commentLayout);
        commentText = root.findViewById(R.id.commentText);
        commentName = root.findViewById(R.id.commentName);
        commentImage = root.findViewById(R.id.commentImage);
        setRootTag(root);
    }

    public void setComment(CommentModel comment) {
        this.comment = comment;
        dirty = true;
        requestRebind();
    }

    public CommentModel getComment() {
        return comment;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VARIABLE_COMMENT) return false;
        setComment((CommentModel) value);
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
        CommentModel model = comment;
        // The comment text travels URL-encoded; the row shows it decoded.
        commentText.setText(model == null || model.getComment() == null ? null : com.peltavia.tube.helper.AppUtils.INSTANCE.decodeText(model.getComment()));
        commentName.setText(model == null ? null : model.getName());
        String image = model == null ? null : model.getImage();
        if (image == null || image.isEmpty()) {
            commentImage.setImageDrawable(null);
        } else {
            Glide.with(commentImage).load(App.Companion.resolveImageUrl(image)).into(commentImage);
        }
    }
}
