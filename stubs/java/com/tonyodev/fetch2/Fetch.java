// Stand-in for the Fetch2 download library, which is not served here. The app reaches the instance
// as Fetch.a.a(configuration) (Fetch.Impl.getInstance). Members under the obfuscated names the app
// calls: a(Request, k, k) enqueue, a(j) addListener, b(j) removeListener, a(k) getDownloads,
// a(int, l) getDownload, c(int) remove (Fetch forgets the download, the file stays) and d(int)
// delete (the file goes too). Results and listener calls come on the main thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.k;
import com.tonyodev.fetch2core.l;

import java.util.List;

public interface Fetch {
    Impl a = new Impl();

    FetchConfiguration getFetchConfiguration();

    /** enqueue: func gets the request once it is queued, func2 the error when it is refused. */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    /** enqueue, under its obfuscated name. */
    Fetch a(Request request, k<Request> func, k<b> func2);

    /** addListener. */
    Fetch a(j listener);

    /** removeListener. */
    Fetch b(j listener);

    /** getDownloads: every download Fetch knows. */
    Fetch a(k<List<Download>> func);

    /** getDownload: the download with this id, or null. */
    Fetch a(int id, l<Download> func2);

    /** remove: forget the download (cancelling it when it runs); its file stays. */
    Fetch c(int id);

    /** delete: forget the download (cancelling it when it runs) and delete its file. */
    Fetch d(int id);

    final class Impl {
        private Fetch instance;

        /** The shared Fetch for this configuration. */
        public synchronized Fetch a(final FetchConfiguration configuration) {
            if (instance == null) {
                instance = new FetchImpl(configuration);
            }
            return instance;
        }
    }
}
