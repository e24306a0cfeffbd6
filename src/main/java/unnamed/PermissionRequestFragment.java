/*
 * Requests a list of runtime permissions from a retained helper fragment and reports the outcome
 * through a listener. newInstance stores the list in the arguments, and onCreate reads it back and
 * starts the request with code 23. onRequestPermissionsResult sorts each permission into granted,
 * denied or never, removes this fragment and then calls the listener.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestFragment extends Fragment {
   private PermissionRequestFragment.PermissionResultListener listener;
   /**
    * Replaced with the argument list in onCreate. An empty list means no request is made.
    */
   private List<String> pendingPermissions = new ArrayList<>();

   public PermissionRequestFragment() {
      // Retained across configuration changes, so the listener and the pending request survive
      // activity recreation.
      this.setRetainInstance(true);
   }

   public static PermissionRequestFragment newInstance(List<String> permissions) {
      Bundle args = new Bundle();
      // Copied into an ArrayList because Bundle stores string lists only as ArrayList.
      args.putStringArrayList("LIST_PERMISSIONS", new ArrayList<>(permissions));
      PermissionRequestFragment fragment = new PermissionRequestFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         ArrayList<String> permissions = arguments.getStringArrayList("LIST_PERMISSIONS");
         if (permissions != null) {
            this.pendingPermissions.clear();
            this.pendingPermissions.addAll(permissions);
         }

         if (this.pendingPermissions.size() > 0) {
            String[] requested = new String[this.pendingPermissions.size()];
            this.pendingPermissions.toArray(requested);
            this.requestPermissions(requested, 23);
         }

      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Results for other request codes, or with an empty permissions array, are ignored.
      if (requestCode == 23 && permissions.length > 0) {
         List<String> granted = new ArrayList<>();
         List<String> denied = new ArrayList<>();
         List<String> never = new ArrayList<>();

         for(int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            // A result of 0 counts as granted. For a refusal, a true rationale flag puts the
            // permission in denied and a false flag puts it in never.
            if (grantResults[i] == 0) {
               granted.add(permission);
            } else if (this.shouldShowRequestPermissionRationale(permission)) {
               denied.add(permission);
            } else {
               never.add(permission);
            }
         }

         // The helper fragment removes itself once the result has arrived.
         if (this.getActivity() != null && this.isAdded()) {
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
         }

         if (this.listener != null) {
            // Arguments go in the order granted, never, denied, matching the interface's
            // parameters granted, neverAskAgain, denied.
            this.listener.onRequestPermissionsResult(granted, never, denied);
         }

      }
   }

   /**
    * Must be set before the result arrives. Without a listener the result is dropped after the
    * fragment removes itself.
    */
   public void setListener(PermissionRequestFragment.PermissionResultListener listener) {
      this.listener = listener;
   }

   interface PermissionResultListener {
      void onRequestPermissionsResult(List<String> granted, List<String> neverAskAgain, List<String> denied);
   }
}
