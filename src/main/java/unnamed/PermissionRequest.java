/*
 * Collects permission names through builder calls. ask then sorts them into held and missing with
 * ContextCompat.checkSelfPermission. If nothing is missing, the result is delivered synchronously.
 * Otherwise a PermissionRequestFragment is committed at once, and its callback merges the held
 * names with the newly granted ones before deliver passes the PermissionResult to the single
 * stored listener. callback, listener and check each store the listener and then call ask
 * themselves, so the names must be added first.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity and reports a {@link PermissionResult}.
 * Permissions already held are reported as granted at once; the rest are asked through a headless
 * {@link PermissionRequestFragment}. Setting the listener (callback, listener or check) starts the
 * request.
 */
public class PermissionRequest {
    /**
     * Each ask adds a new fragment under this same tag.
     */
    private static final String TAG = "PermissionRequestFragment";

    private final FragmentActivity activity;
    /**
     * Names build up across permission and request calls; duplicates are kept and checked again.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionListener listener;

    public interface GrantListener {
        void onResult(boolean granted);
    }

    private PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequest from(FragmentActivity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(FragmentActivity activity) {
        return from(activity);
    }

    public PermissionRequest permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public PermissionRequest request(String... names) {
        return permission(names);
    }

    /**
     * Stores the listener and starts the request at once, so every permission name must be added
     * before this call. Calling it again replaces the listener and asks again.
     */
    public PermissionRequest callback(PermissionListener listener) {
        this.listener = listener;
        ask();
        return this;
    }

    public PermissionRequest listener(PermissionListener listener) {
        return callback(listener);
    }

    /** Reports only whether every permission was granted. */
    public PermissionRequest check(final GrantListener grantListener) {
        return callback(new PermissionListener() {
            @Override
            public void onResult(PermissionResult result) {
                grantListener.onResult(result.isAllGranted());
            }
        });
    }

    /**
     * Can also be called directly, but with no listener set, deliver drops the result.
     */
    public void ask() {
        final List<String> held = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                held.add(permission);
            } else {
                missing.add(permission);
            }
        }
        // An empty name list also takes this path: it delivers at once, asks for nothing, and
        // passes null for the never-ask-again and denied lists.
        if (missing.isEmpty()) {
            deliver(new PermissionResult(this, held, null, null));
            return;
        }
        PermissionRequestFragment fragment = PermissionRequestFragment.newInstance(missing);
        fragment.setListener(new PermissionRequestFragment.PermissionResultListener() {
            @Override
            public void onRequestPermissionsResult(List<String> granted, List<String> neverAskAgain, List<String> denied) {
                // held is captured from this ask call, so permissions granted before the dialog
                // appear in the final granted list next to the ones the user just granted.
                List<String> all = new ArrayList<>(held);
                all.addAll(granted);
                deliver(new PermissionResult(PermissionRequest.this, all, neverAskAgain, denied));
            }
        });
        FragmentManager manager = activity.getSupportFragmentManager();
        // commitNowAllowingStateLoss adds the fragment synchronously, even after the activity has
        // saved its state, so the request starts inside this call.
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    private void deliver(PermissionResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
