// Stand-in for HERE SDK 3.x TextAutoSuggestionRequest (com.here.android.mpa.search): asks the geocoder (its /6.2/geocode.json, through the brirario.backend setting) for the text and answers its places on the main looper.
package com.here.android.mpa.search;

import android.os.Handler;
import android.os.Looper;

import com.brirario.eldlogapi.config.BackendHostInterceptor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.here.android.mpa.common.GeoCoordinate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TextAutoSuggestionRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new BackendHostInterceptor()).build();
    private final String text;
    private GeoCoordinate searchCenter;
    private volatile boolean cancelled;

    public TextAutoSuggestionRequest(String text) { this.text = text; }

    public TextAutoSuggestionRequest setSearchCenter(GeoCoordinate center) { searchCenter = center; return this; }

    public ErrorCode execute(ResultListener<List<AutoSuggest>> listener) {
        // Only the text goes into the query; the search center from setSearchCenter is never sent,
        // whereas HERE's request uses it to rank suggestions near that point.
        HttpUrl url = HttpUrl.parse("https://geocoder.hereapi.example/6.2/geocode.json").newBuilder()
                .addQueryParameter("searchtext", text).build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) { answer(listener, new ArrayList<>(), ErrorCode.UNKNOWN); }

            @Override public void onResponse(Call call, Response response) throws IOException {
                List<AutoSuggest> places = new ArrayList<>();
                try {
                    // Every suggestion built here is an AutoSuggestPlace, while HERE's
                    // auto-suggest can also return query and search suggestions that carry no
                    // position.
                    JsonObject root = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    for (JsonElement view : root.getAsJsonObject("Response").getAsJsonArray("View")) {
                        for (JsonElement result : view.getAsJsonObject().getAsJsonArray("Result")) {
                            places.add(place(result.getAsJsonObject().getAsJsonObject("Location")));
                        }
                    }
                } catch (RuntimeException e) {
                    answer(listener, places, ErrorCode.UNKNOWN);
                    return;
                }
                answer(listener, places, ErrorCode.NONE);
            }
        });
        return ErrorCode.NONE;
    }

    /** A place from a geocoder Location: its name, "City, County, State" and its position. */
    private static AutoSuggestPlace place(JsonObject location) {
        JsonObject address = location.getAsJsonObject("Address");
        JsonObject position = location.getAsJsonObject("DisplayPosition");
        String vicinity = address.get("City").getAsString() + ", " + address.get("County").getAsString() + ", " + address.get("State").getAsString();
        return new AutoSuggestPlace(location.get("Name").getAsString(), vicinity,
                new GeoCoordinate(position.get("Latitude").getAsDouble(), position.get("Longitude").getAsDouble()));
    }

    private void answer(ResultListener<List<AutoSuggest>> listener, List<AutoSuggest> places, ErrorCode error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) listener.onCompleted(places, error);
        });
    }

    public boolean cancel() { cancelled = true; return true; }
}
