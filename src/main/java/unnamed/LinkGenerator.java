package unnamed;

/**
 * The share-link callback as the player writes it (onLinkCreate); it is a
 * {@link UrlResolver.ResultCallback} too, so it can be handed to the generator directly.
 */
public final class LinkGenerator {
    private LinkGenerator() {
    }

    public interface Callback extends UrlResolver.ResultCallback {
        void onLinkCreate(String url, LinkError error);

        @Override
        default void onResult(String url, LinkError error) {
            onLinkCreate(url, error);
        }
    }
}
