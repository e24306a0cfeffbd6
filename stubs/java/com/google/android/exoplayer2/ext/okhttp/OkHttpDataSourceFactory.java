// Stand-in for ExoPlayer's OkHttp extension OkHttpDataSourceFactory (extension-okhttp is not served here):
// makes OkHttpDataSources that share its user agent and default request properties.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;
    private final HttpDataSource.RequestProperties defaultRequestProperties = new HttpDataSource.RequestProperties();

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        this.defaultRequestProperties.clearAndSet(defaultRequestProperties);
        return this;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
    }
}
