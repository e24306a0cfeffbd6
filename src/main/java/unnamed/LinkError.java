package unnamed;

/**
 * Why a share link could not be made.
 */
public class LinkError {
    private final String message;

    public LinkError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
