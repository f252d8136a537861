// Stand-in for the CallaTix analytics SDK (not served here): it keeps what it is given, set-up,
// tracked events and flushes, so that they can be read back; it sends nothing.
package com.callatix.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CallaTixTracker {
    /** One tracked event: its name and its parameters. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static CallaTixTrackerOptions options;
    private static final List<Event> pending = new ArrayList<>();
    private static final List<Event> flushed = new ArrayList<>();

    private CallaTixTracker() {}

    public static synchronized void setup(Context context, CallaTixTrackerOptions trackerOptions) {
        options = trackerOptions;
    }

    public static synchronized void trackEvent(String name, Map<String, String> params) {
        if (options != null) pending.add(new Event(name, new HashMap<>(params)));
    }

    public static synchronized void flush() {
        flushed.addAll(pending);
        pending.clear();
    }

    public static synchronized CallaTixTrackerOptions getOptions() {
        return options;
    }

    /** Events handed on by flush, oldest first. */
    public static synchronized List<Event> getFlushedEvents() {
        return new ArrayList<>(flushed);
    }
}
