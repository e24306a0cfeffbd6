package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

/**
 * Base fragment whose k() clears the view cache after super.k() returns.
 */
public class BaseFragment extends Fragment {
   private HashMap cache;

   public void clearCache() {
      HashMap views = this.cache;
      if (views != null) {
         views.clear();
      }

   }

   public void k() {
      this.clearCache();
   }

   // The decompiled subclasses reach the fragment's own calls under short names: a(...) builds
   // the view (onCreateView), k() runs when the view goes (onDestroyView), a(int) is getString,
   // g(Bundle) is setArguments and x() is the child fragment manager.
   public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return null;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return a(inflater, container, savedInstanceState);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      k();
   }

   public final String a(int resId) {
      return getString(resId);
   }

   public final void g(Bundle args) {
      setArguments(args);
   }

   public final FragmentManager x() {
      return getChildFragmentManager();
   }
}
