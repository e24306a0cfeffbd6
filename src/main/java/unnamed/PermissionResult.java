/*
 * Holds copies of the granted, rationale and denied permission lists from one request, treating
 * any null list as empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PermissionResult {
   private final PermissionRequest host;
   private final List<String> granted;
   private final List<String> rationale;
   private final List<String> denied;

   protected PermissionResult(PermissionRequest host, List<String> granted, List<String> rationale, List<String> denied) {
      this.granted = new ArrayList<>();
      this.rationale = new ArrayList<>();
      this.denied = new ArrayList<>();
      this.host = host;
      if (granted != null) {
         this.granted.addAll(granted);
      }

      if (rationale != null) {
         this.rationale.addAll(rationale);
      }

      if (denied != null) {
         this.denied.addAll(denied);
      }

   }

   public boolean isAllGranted() {
      // Checks only rationale and denied, not granted. Example: three empty lists return true.
      return this.rationale.isEmpty() && this.denied.isEmpty();
   }
}
