// Stand-in for HERE SDK 3.x TextAutoSuggestionRequest (com.here.android.mpa.search): no search service; answers an empty list with ErrorCode.NONE on the main looper.
package com.here.android.mpa.search;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class TextAutoSuggestionRequest {
    private final String text;
    private GeoCoordinate searchCenter;
    private volatile boolean cancelled;

    public TextAutoSuggestionRequest(String text) { this.text = text; }

    public TextAutoSuggestionRequest setSearchCenter(GeoCoordinate center) { searchCenter = center; return this; }

    public ErrorCode execute(ResultListener<List<AutoSuggest>> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) listener.onCompleted(new ArrayList<AutoSuggest>(), ErrorCode.NONE);
        });
        return ErrorCode.NONE;
    }

    public boolean cancel() { cancelled = true; return true; }
}
