// Stand-in for the Fetch2 download library, which is not served here. The app reaches the instance
// as Fetch.Impl.getInstance(configuration). Results and listener calls come on the main thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Func2;

import java.util.List;

public interface Fetch {
    FetchConfiguration getFetchConfiguration();

    /** enqueue: func gets the request once it is queued, func2 the error when it is refused. */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    /** Every download Fetch knows. */
    Fetch getDownloads(Func<List<Download>> func);

    /** The download with this id, or null. */
    Fetch getDownload(int id, Func2<Download> func2);

    /** Forget the download (cancelling it when it runs); its file stays. */
    Fetch remove(int id);

    /** Forget the download (cancelling it when it runs) and delete its file. */
    Fetch delete(int id);

    final class Impl {
        private static Fetch instance;

        /** The shared Fetch for this configuration. */
        public static synchronized Fetch getInstance(final FetchConfiguration configuration) {
            if (instance == null) {
                instance = new FetchImpl(configuration);
            }
            return instance;
        }
    }
}
