package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

/**
 * Action mode drawn into an ActionBarContextView. Title, subtitle and title-optional state live in
 * that view, not in fields here.
 */
public class ToolbarActionMode extends ActionMode implements MenuBuilder.Callback {
   private Context context;
   private ActionBarContextView contextView;
   private ActionMode.Callback callback;
   private MenuBuilder menu;
   private boolean finished;
   private WeakReference<View> customViewRef;
   private boolean titleOptional;

   public ToolbarActionMode(Context context, ActionBarContextView contextView, ActionMode.Callback callback, boolean isTitleOptional) {
      this.context = context;
      this.contextView = contextView;
      this.callback = callback;
      this.menu = (new MenuBuilder(contextView.getContext())).setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      this.menu.setCallback(this);
      this.titleOptional = isTitleOptional;
   }

   @Override
   public void setTitle(CharSequence title) {
      this.contextView.setTitle(title);
   }

   @Override
   public void setSubtitle(CharSequence subtitle) {
      this.contextView.setSubtitle(subtitle);
   }

   @Override
   public void setTitle(int resId) {
      // Resource strings use the constructor's context, while the menu inflater uses the context
      // view's context.
      this.setTitle(this.context.getString(resId));
   }

   @Override
   public void setSubtitle(int resId) {
      this.setSubtitle(this.context.getString(resId));
   }

   @Override
   public void setTitleOptionalHint(boolean titleOptional) {
      super.setTitleOptionalHint(titleOptional);
      this.contextView.setTitleOptional(titleOptional);
   }

   @Override
   public boolean isTitleOptional() {
      // Reads back from the view the value that setTitleOptionalHint passed on.
      return this.contextView.isTitleOptional();
   }

   @Override
   public void setCustomView(View view) {
      this.contextView.setCustomView(view);
      // Held weakly so this mode does not keep the view alive. getCustomView() returns null once the
      // view is gone or after setCustomView(null).
      this.customViewRef = view != null ? new WeakReference<>(view) : null;
   }

   @Override
   public void invalidate() {
      // Re-runs onPrepareActionMode on the same menu object, so changes apply in place.
      this.callback.onPrepareActionMode(this, this.menu);
   }

   @Override
   public void finish() {
      // The flag is never reset. The callback's onDestroyActionMode runs at most once, and later
      // calls do nothing.
      if (!this.finished) {
         this.finished = true;
         this.contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
         this.callback.onDestroyActionMode(this);
      }

   }

   @Override
   public Menu getMenu() {
      return this.menu;
   }

   @Override
   public CharSequence getTitle() {
      return this.contextView.getTitle();
   }

   @Override
   public CharSequence getSubtitle() {
      return this.contextView.getSubtitle();
   }

   @Override
   public View getCustomView() {
      return this.customViewRef != null ? this.customViewRef.get() : null;
   }

   @Override
   public MenuInflater getMenuInflater() {
      return new SupportMenuInflater(this.contextView.getContext());
   }

   @Override
   public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
      return this.callback.onActionItemClicked(this, menuItem);
   }

   @Override
   public void onMenuModeChange(MenuBuilder menu) {
      // The menu is refreshed through invalidate() before the overflow opens, so it shows current
      // items.
      this.invalidate();
      this.contextView.showOverflowMenu();
   }
}
