// The app's logger under its obfuscated name: hands on to Timber.
package unnamed;

import timber.log.Timber;

public final class cwn {
    private cwn() {
    }

    public static void a(String message) {
        Timber.d(message);
    }

    public static void a(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void a(Throwable throwable, String message) {
        Timber.e(throwable, message);
    }
}
