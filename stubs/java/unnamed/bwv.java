// Stand-in for Fetch2's OkHttp downloader (the app names it bwv): the OkHttp client that Fetch
// downloads with.
package unnamed;

import okhttp3.OkHttpClient;

public class bwv {
    public final OkHttpClient client;

    public bwv(OkHttpClient client) {
        this.client = client;
    }
}
