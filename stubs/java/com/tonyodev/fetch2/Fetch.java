// Stand-in for the Fetch2 download library, which is not served here. The app reaches the instance
// as Fetch.a.a(configuration).
package com.tonyodev.fetch2;

public interface Fetch {
    Impl a = new Impl();

    FetchConfiguration getFetchConfiguration();

    final class Impl {
        private Fetch instance;

        /** The shared Fetch for this configuration. */
        public synchronized Fetch a(final FetchConfiguration configuration) {
            if (instance == null) {
                instance = new Fetch() {
                    @Override
                    public FetchConfiguration getFetchConfiguration() {
                        return configuration;
                    }
                };
            }
            return instance;
        }
    }
}
