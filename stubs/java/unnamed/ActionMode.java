// Stand-in for appcompat's androidx.appcompat.view.ActionMode under the obfuscated member names its
// decompiled subclass (ToolbarActionMode) overrides and calls; each real method hands on to one.
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode extends androidx.appcompat.view.ActionMode {

    /** setTitle(CharSequence) */
    public abstract void b(CharSequence title);

    /** setSubtitle(CharSequence) */
    public abstract void a(CharSequence subtitle);

    /** setTitle(int) */
    public abstract void a(int resId);

    /** setSubtitle(int) */
    public abstract void b(int resId);

    /** setTitleOptionalHint(boolean) */
    public void a(boolean titleOptional) {
        super.setTitleOptionalHint(titleOptional);
    }

    /** isTitleOptional() */
    public boolean h() {
        return super.isTitleOptional();
    }

    /** setCustomView(View) */
    public abstract void a(View view);

    /** invalidate() */
    public abstract void d();

    /** finish() */
    public abstract void c();

    /** getMenu() */
    public abstract Menu b();

    /** getTitle() */
    public abstract CharSequence f();

    /** getSubtitle() */
    public abstract CharSequence g();

    /** getCustomView() */
    public abstract View i();

    /** getMenuInflater() */
    public abstract MenuInflater a();

    @Override
    public void setTitle(CharSequence title) {
        b(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        a(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        a(resId);
    }

    @Override
    public void setSubtitle(int resId) {
        b(resId);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        a(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return h();
    }

    @Override
    public void setCustomView(View view) {
        a(view);
    }

    @Override
    public void invalidate() {
        d();
    }

    @Override
    public void finish() {
        c();
    }

    @Override
    public Menu getMenu() {
        return b();
    }

    @Override
    public CharSequence getTitle() {
        return f();
    }

    @Override
    public CharSequence getSubtitle() {
        return g();
    }

    @Override
    public View getCustomView() {
        return i();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return a();
    }

    /**
     * ActionMode.Callback: a(mode, item) onActionItemClicked, a(mode) onDestroyActionMode,
     * b(mode, menu) onPrepareActionMode.
     */
    public interface Callback {
        boolean a(ActionMode mode, MenuItem item);

        void a(ActionMode mode);

        boolean b(ActionMode mode, Menu menu);
    }
}
