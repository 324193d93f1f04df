// Stand-in for HERE SDK 3.x AutoSuggestPlace (com.here.android.mpa.search): a suggested place with an address ("vicinity") and a position.
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

public class AutoSuggestPlace extends AutoSuggest {
    private final String vicinity;
    private final GeoCoordinate position;

    public AutoSuggestPlace(String title, String vicinity, GeoCoordinate position) {
        super(title);
        this.vicinity = vicinity;
        this.position = position;
    }

    public String getVicinity() { return vicinity; }
    public GeoCoordinate getPosition() { return position; }
}
