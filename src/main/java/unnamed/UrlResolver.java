package unnamed;

/**
 * Receives a generated share link: the url, or the error that kept it from being made.
 */
public final class UrlResolver {
    private UrlResolver() {
    }

    public interface ResultCallback {
        void onResult(String url, LinkError error);
    }
}
