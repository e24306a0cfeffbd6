package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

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
      this.menu = (new MenuBuilder(contextView.getContext())).setDefaultShowAsAction(1);
      this.menu.setCallback(this);
      this.titleOptional = isTitleOptional;
   }

   @Override
   public void b(CharSequence title) {
      this.contextView.setTitle(title);
   }

   @Override
   public void a(CharSequence subtitle) {
      this.contextView.setSubtitle(subtitle);
   }

   @Override
   public void a(int resId) {
      // Resource strings use the constructor's context, while the menu inflater uses the context
      // view's context.
      this.b(this.context.getString(resId));
   }

   @Override
   public void b(int resId) {
      this.a(this.context.getString(resId));
   }

   @Override
   public void a(boolean titleOptional) {
      super.a(titleOptional);
      this.contextView.setTitleOptional(titleOptional);
   }

   @Override
   public boolean h() {
      // Reads back from the view the value that a(boolean) passed on.
      return this.contextView.isTitleOptional();
   }

   @Override
   public void a(View view) {
      this.contextView.setCustomView(view);
      // Held weakly so this mode does not keep the view alive. i() returns null once the view is
      // gone or after a(null).
      this.customViewRef = view != null ? new WeakReference<>(view) : null;
   }

   @Override
   public void d() {
      // Re-runs callback.b on the same menu object, so changes apply in place.
      this.callback.b(this, this.menu);
   }

   @Override
   public void c() {
      // The flag is never reset. The callback's a(this) runs at most once, and later calls do
      // nothing.
      if (!this.finished) {
         this.finished = true;
         this.contextView.sendAccessibilityEvent(32);
         this.callback.a(this);
      }

   }

   @Override
   public Menu b() {
      return this.menu;
   }

   @Override
   public CharSequence f() {
      return this.contextView.getTitle();
   }

   @Override
   public CharSequence g() {
      return this.contextView.getSubtitle();
   }

   @Override
   public View i() {
      return this.customViewRef != null ? this.customViewRef.get() : null;
   }

   @Override
   public MenuInflater a() {
      return new SupportMenuInflater(this.contextView.getContext());
   }

   @Override
   public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
      return this.callback.a(this, menuItem);
   }

   @Override
   public void onMenuModeChange(MenuBuilder menu) {
      // The menu is refreshed through d() before the overflow opens, so it shows current items.
      this.d();
      this.contextView.showOverflowMenu();
   }
}
