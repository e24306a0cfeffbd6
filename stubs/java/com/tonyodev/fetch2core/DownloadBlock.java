// Stand-in for Fetch2's DownloadBlock (fetch2core): the part of a download one connection fetches.
// The stand-in downloads over one connection, so a download has one block, the whole file.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
    int getDownloadId();

    int getBlockPosition();

    long getStartByte();

    long getEndByte();

    long getDownloadedBytes();
}
