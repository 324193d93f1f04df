// Stand-in for HERE SDK 3.x AutoSuggest (com.here.android.mpa.search): one search suggestion.
package com.here.android.mpa.search;

public class AutoSuggest {
    private final String title;

    protected AutoSuggest(String title) { this.title = title; }

    public String getTitle() { return title; }
}
