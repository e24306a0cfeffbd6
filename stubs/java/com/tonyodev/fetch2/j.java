// Stand-in for Fetch2's FetchListener under its obfuscated name j: the callbacks, in FetchListener's
// order, that Fetch makes on the main thread as a download's state changes.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

public interface j {
    /** onAdded: the download is known to Fetch (Status.ADDED). */
    void a(Download download);

    /** onQueued: the download waits for a free slot (Status.QUEUED). */
    void a(Download download, boolean waitingOnNetwork);

    /** onWaitingNetwork. */
    void b(Download download);

    /** onCompleted: the file is in place (Status.COMPLETED). */
    void c(Download download);

    /** onError (Status.FAILED). */
    void a(Download download, b error, Throwable throwable);

    /** onDownloadBlockUpdated. */
    void a(Download download, DownloadBlock downloadBlock, int totalBlocks);

    /** onStarted: the transfer begins (Status.DOWNLOADING). */
    void a(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

    /** onProgress, at most once per progress interval of the configuration. */
    void a(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    /** onPaused. */
    void d(Download download);

    /** onResumed. */
    void e(Download download);

    /** onCancelled. */
    void f(Download download);

    /** onRemoved: Fetch forgot the download, its file stays (Status.REMOVED). */
    void g(Download download);

    /** onDeleted: Fetch forgot the download and deleted its file (Status.DELETED). */
    void h(Download download);
}
