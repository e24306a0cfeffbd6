// Stand-in for Fetch2's OkHttp downloader: the OkHttp client that Fetch downloads with.
package com.tonyodev.fetch2okhttp;

import okhttp3.OkHttpClient;

public class OkHttpDownloader {
    public final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }
}
