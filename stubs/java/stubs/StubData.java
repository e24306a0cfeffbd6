// Stand-in support: where the stand-ins in stubs/ read their data on this machine.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The data folder of the stand-ins: the system property {@code stubs.data}, else {@code stubs/data}
 * under the working directory. A test or the start points the property at a folder of its own.
 */
public final class StubData {
    private StubData() {
    }

    public static File dir() {
        return new File(System.getProperty("stubs.data", "stubs/data"));
    }

    /** The text of a file under the data folder, or null when there is none. */
    public static String read(String path) {
        File file = new File(dir(), path);
        if (!file.isFile()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
