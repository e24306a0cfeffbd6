// Stand-in for Fetch2's Download: a snapshot of one download and its state.
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    String getUrl();

    String getFile();

    Priority getPriority();

    NetworkType getNetworkType();

    Status getStatus();

    Error getError();

    /** Bytes written so far. */
    long getDownloaded();

    /** The file's length, or -1 while it is not known. */
    long getTotal();

    /** 0 to 100, or -1 while the length is not known. */
    int getProgress();

    long getCreated();
}
