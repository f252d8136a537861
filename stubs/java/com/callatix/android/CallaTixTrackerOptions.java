// Stand-in for the CallaTix analytics SDK (not served here): the tracker's set-up options.
package com.callatix.android;

public final class CallaTixTrackerOptions {
    public final String key;

    public CallaTixTrackerOptions(String key) {
        this.key = key;
    }
}
