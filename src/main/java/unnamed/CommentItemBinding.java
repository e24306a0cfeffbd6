package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.peltavia.tube.App;
import com.peltavia.tube.R;
import com.peltavia.tube.model.CommentModel;

/**
 * Binding of a comment row of the player screen (layout comment_item). Variable 5 is the comment:
 * the author's name and picture and the comment's text.
 */
public class CommentItemBinding extends ItemBinding<CommentModel> {
    public static final int VARIABLE_COMMENT = 5;

    public final View commentLayout;
    public final TextView commentText;
    public final TextView commentName;
    public final ImageView commentImage;

    public CommentItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, VARIABLE_COMMENT);
        commentLayout = root.findViewById(R.id.commentLayout);
        commentText = root.findViewById(R.id.commentText);
        commentName = root.findViewById(R.id.commentName);
        commentImage = root.findViewById(R.id.commentImage);
        setRootTag(root);
    }

    @Override
    protected void bind(CommentModel model) {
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
