/*
 * Wraps an AlertDialog made by the nested Builder. build either shows the content layout alone or
 * puts a ListView backed by ItemListAdapter into the dialog. The adapter returns each choice's id
 * as the row id, so the click listener gets the id that was passed to addItem. The other methods
 * forward to the AlertDialog, which getDialog exposes.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing choices. Each choice has an id (reported to the click listener as the row id),
 * a title and an optional icon; a click reports the choice and closes the dialog. With no choices
 * the dialog can show a content layout instead.
 */
public class ItemDialog {
    private final AlertDialog dialog;

    /**
     * Package-private: instances come from Builder.build.
     */
    ItemDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /**
     * cancel goes through the dialog's cancel path, so a cancel listener set on the AlertDialog
     * runs; dismiss does not call it.
     */
    public void cancel() {
        dialog.cancel();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * One choice as it was added; the int id from addItem is widened to long.
     */
    static final class Item {
        final long id;
        final CharSequence title;
        final Drawable icon;

        Item(long id, CharSequence title, Drawable icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }
    }

    public static class Builder {
        protected final Context context;
        private final int themeRes;
        private final List<Item> items = new ArrayList<>();
        private int contentRes;
        private AdapterView.OnItemClickListener listener;

        public Builder(Context context) {
            this(context, 0);
        }

        /**
         * A themeRes of 0 makes build use the context's default dialog theme.
         */
        public Builder(Context context, int themeRes) {
            this.context = context;
            this.themeRes = themeRes;
        }

        public Builder addItem(int id, String title) {
            return addItem(id, title, null);
        }

        public Builder addItem(int id, String title, Drawable icon) {
            items.add(new Item(id, title, icon));
            return this;
        }

        public Builder addItemRes(int id, int titleRes) {
            return addItem(id, context.getString(titleRes), null);
        }

        public Builder setContentRes(int layoutRes) {
            contentRes = layoutRes;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new AlertDialog from the choices added
         * so far.
         */
        public ItemDialog build() {
            AlertDialog.Builder builder = themeRes != 0 ? new AlertDialog.Builder(context, themeRes) : new AlertDialog.Builder(context);
            // The content layout is used only when no choice was added. With choices, contentRes
            // is ignored, and with neither, an empty list is shown.
            if (items.isEmpty() && contentRes != 0) {
                builder.setView(contentRes);
                return new ItemDialog(builder.create());
            }
            final ListView listView = new ListView(context);
            listView.setAdapter(new ItemListAdapter(items));
            builder.setView(listView);
            final AlertDialog dialog = builder.create();
            // The click handler is attached after create because it must close this very dialog:
            // the user's listener runs first, then dismiss, even when no listener was set.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onItemClick(parent, view, position, id);
                    }
                    dialog.dismiss();
                }
            });
            return new ItemDialog(dialog);
        }
    }

    private static final class ItemListAdapter extends BaseAdapter {
        private final List<Item> items;

        ItemListAdapter(List<Item> items) {
            // Copies the list, so choices added to the builder after build do not reach this
            // dialog.
            this.items = new ArrayList<>(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, otherwise inflates the platform's one-line
            // list item, whose root is a TextView.
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            Item item = items.get(position);
            view.setText(item.title);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);
            // The icon gap is 16 dp in pixels, so at density 2.0 it is 32 px. Rows without an icon
            // reset it to 0, which matters when a row is recycled.
            view.setCompoundDrawablePadding(item.icon != null ? (int) (16 * parent.getResources().getDisplayMetrics().density) : 0);
            return view;
        }
    }
}
