// Stand-in for HERE SDK 3.x MapCircle (com.here.android.mpa.mapping): a circle of a radius in metres.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;

public class MapCircle extends MapObject {
    private final double radius;
    private final GeoCoordinate center;
    private int fillColor;

    public MapCircle(double radius, GeoCoordinate center) { this.radius = radius; this.center = center; }

    public double getRadius() { return radius; }
    public GeoCoordinate getCenter() { return center; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
}
