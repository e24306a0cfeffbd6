// Stand-in for the Fetch2 download library (see Fetch): one download and its state.
package com.tonyodev.fetch2;

public interface Download {
}
