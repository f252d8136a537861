/*
 * Contract for a caller-supplied handler that takes JSON events with an Android Context, recording
 * them as a list or publishing them as an array.
 */
package com.callatix.android;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CustomEventHandler {
    /**
     * Implementations may throw any exception, so every caller must catch or declare it.
     */
    void publishEvents(Context context, JSONArray events) throws Exception;

    void recordEvents(Context context, List<JSONObject> events) throws Exception;
}
