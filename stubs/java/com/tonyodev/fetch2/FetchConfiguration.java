// Stand-in for the Fetch2 download library (see Fetch): the configuration and its builder.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    public final Context context;
    public final int concurrentLimit;
    public final long progressInterval;
    public final int retries;
    public final OkHttpDownloader downloader;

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
        private OkHttpDownloader downloader;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        /** In milliseconds. */
        public Builder setProgressReportingInterval(long interval) {
            progressInterval = interval;
            return this;
        }

        public Builder setAutoRetryMaxAttempts(int attempts) {
            retries = attempts;
            return this;
        }

        public Builder setHttpDownloader(OkHttpDownloader httpDownloader) {
            downloader = httpDownloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
