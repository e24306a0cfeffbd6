/*
 * Wraps ItemDialog.Builder behind a smaller builder. Each DialogBuilder call is passed to the one
 * inner builder and returns this, so calls can be chained, and create builds the ItemDialog and
 * returns its Dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;

/**
 * The player's menu dialogs (language, quality, save frame): a list of choices, built with
 * {@link DialogBuilder}; see {@link ItemDialog}.
 */
public final class OptionsDialog {
    private OptionsDialog() {
    }

    public static class DialogBuilder {
        private final ItemDialog.Builder builder;

        public DialogBuilder(Context context) {
            builder = new ItemDialog.Builder(context);
        }

        public DialogBuilder(Context context, int themeRes) {
            builder = new ItemDialog.Builder(context, themeRes);
        }

        /**
         * The title is a string resource id here; looking up the resource is left to
         * ItemDialog.Builder.addItemRes.
         */
        public DialogBuilder addItem(int id, int titleRes) {
            builder.addItemRes(id, titleRes);
            return this;
        }

        public DialogBuilder addItem(int id, String title, Drawable icon) {
            builder.addItem(id, title, icon);
            return this;
        }

        /**
         * The listener goes straight to the inner builder, so what it receives as position and id
         * is decided by ItemDialog.
         */
        public DialogBuilder setItemClickListener(AdapterView.OnItemClickListener listener) {
            builder.setOnItemClickListener(listener);
            return this;
        }

        public Dialog create() {
            return builder.build().getDialog();
        }
    }
}
