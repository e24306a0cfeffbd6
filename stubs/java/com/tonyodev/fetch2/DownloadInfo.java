// Stand-in for Fetch2's DownloadInfo: the Download that FetchImpl keeps and hands out as copies.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadInfo implements Download, DownloadBlock {
    int id;
    String url;
    String file;
    Priority priority = Priority.NORMAL;
    NetworkType networkType = NetworkType.ALL;
    Status status = Status.NONE;
    Error error = Error.NONE;
    long downloaded;
    long total = -1L;
    long created = System.currentTimeMillis();

    static DownloadInfo of(Request request) {
        DownloadInfo info = new DownloadInfo();
        info.id = request.getId();
        info.url = request.getUrl();
        info.file = request.getFile();
        info.priority = request.getPriority();
        info.networkType = request.getNetworkType();
        return info;
    }

    DownloadInfo copy() {
        DownloadInfo copy = new DownloadInfo();
        copy.id = id;
        copy.url = url;
        copy.file = file;
        copy.priority = priority;
        copy.networkType = networkType;
        copy.status = status;
        copy.error = error;
        copy.downloaded = downloaded;
        copy.total = total;
        copy.created = created;
        return copy;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("id", id)
                .put("url", url)
                .put("file", file)
                .put("priority", priority.name())
                .put("networkType", networkType.name())
                .put("status", status.name())
                .put("error", error.name())
                .put("downloaded", downloaded)
                .put("total", total)
                .put("created", created);
    }

    static DownloadInfo fromJson(JSONObject json) throws JSONException {
        DownloadInfo info = new DownloadInfo();
        info.id = json.getInt("id");
        info.url = json.getString("url");
        info.file = json.getString("file");
        info.priority = Priority.valueOf(json.getString("priority"));
        info.networkType = NetworkType.valueOf(json.getString("networkType"));
        info.status = Status.valueOf(json.getString("status"));
        info.error = Error.valueOf(json.getString("error"));
        info.downloaded = json.getLong("downloaded");
        info.total = json.getLong("total");
        info.created = json.getLong("created");
        return info;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public NetworkType getNetworkType() {
        return networkType;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public Error getError() {
        return error;
    }

    @Override
    public long getDownloaded() {
        return downloaded;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public int getProgress() {
        if (status == Status.COMPLETED) return 100;
        if (total <= 0) return -1;
        return (int) Math.min(100L, downloaded * 100L / total);
    }

    @Override
    public long getCreated() {
        return created;
    }

    // The one block of a single-connection download: the whole file.
    @Override
    public int getDownloadId() {
        return id;
    }

    @Override
    public int getBlockPosition() {
        return 0;
    }

    @Override
    public long getStartByte() {
        return 0L;
    }

    @Override
    public long getEndByte() {
        return total;
    }

    @Override
    public long getDownloadedBytes() {
        return downloaded;
    }

    @Override
    public String toString() {
        return "Download(id=" + id + ", url=" + url + ", file=" + file + ", status=" + status
                + ", error=" + error + ", downloaded=" + downloaded + ", total=" + total
                + ", progress=" + getProgress() + ")";
    }
}
