// Stand-in for the Fetch2 download library (see Fetch). Builder members as the app calls them:
// a(int) concurrent downloads, a(long) progress interval in ms, b(int) retries, a(downloader), a().
package com.tonyodev.fetch2;

import android.content.Context;

import unnamed.bwv;

public class FetchConfiguration {
    public final Context context;
    public final int concurrentLimit;
    public final long progressInterval;
    public final int retries;
    public final bwv downloader;

    FetchConfiguration(Builder builder) {
        context = builder.context;
        concurrentLimit = builder.concurrentLimit;
        progressInterval = builder.progressInterval;
        retries = builder.retries;
        downloader = builder.downloader;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private long progressInterval = 2000L;
        private int retries;
        private bwv downloader;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder a(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder a(long interval) {
            progressInterval = interval;
            return this;
        }

        public Builder b(int attempts) {
            retries = attempts;
            return this;
        }

        public Builder a(bwv httpDownloader) {
            downloader = httpDownloader;
            return this;
        }

        public FetchConfiguration a() {
            return new FetchConfiguration(this);
        }
    }
}
