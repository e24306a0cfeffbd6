package unnamed;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Base fragment whose onDestroyView() clears the view cache after super.onDestroyView() returns.
 */
public class BaseFragment extends Fragment {
   private HashMap cache;

   public void clearCache() {
      HashMap views = this.cache;
      if (views != null) {
         views.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearCache();
   }
}
