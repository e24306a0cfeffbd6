package unnamed;

/**
 * Receives the outcome of a {@link PermissionRequest}.
 */
public interface PermissionListener {
    void onResult(PermissionResult result);
}
