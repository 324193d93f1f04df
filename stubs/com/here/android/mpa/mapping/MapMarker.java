// Stand-in for HERE SDK 3.x MapMarker (com.here.android.mpa.mapping): a pin at a coordinate.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

public class MapMarker extends MapObject {
    private final GeoCoordinate coordinate;
    private final Image icon;

    public MapMarker(GeoCoordinate coordinate) { this(coordinate, null); }
    public MapMarker(GeoCoordinate coordinate, Image icon) { this.coordinate = coordinate; this.icon = icon; }

    public GeoCoordinate getCoordinate() { return coordinate; }
}
