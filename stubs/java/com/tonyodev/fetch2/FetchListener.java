// Stand-in for Fetch2's FetchListener: the callbacks that Fetch makes on the main thread as a
// download's state changes.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

public interface FetchListener {
    /** The download is known to Fetch (Status.ADDED). */
    void onAdded(Download download);

    /** The download waits for a free slot (Status.QUEUED). */
    void onQueued(Download download, boolean waitingOnNetwork);

    void onWaitingNetwork(Download download);

    /** The file is in place (Status.COMPLETED). */
    void onCompleted(Download download);

    /** Status.FAILED. */
    void onError(Download download, Error error, Throwable throwable);

    void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks);

    /** The transfer begins (Status.DOWNLOADING). */
    void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

    /** At most once per progress interval of the configuration. */
    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onPaused(Download download);

    void onResumed(Download download);

    void onCancelled(Download download);

    /** Fetch forgot the download, its file stays (Status.REMOVED). */
    void onRemoved(Download download);

    /** Fetch forgot the download and deleted its file (Status.DELETED). */
    void onDeleted(Download download);
}
