// Stand-in for HERE SDK 3.x Map (com.here.android.mpa.mapping): no rendering; holds center, zoom, tilt, orientation, scheme and the map objects.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Map {
    private GeoCoordinate center = new GeoCoordinate(0, 0);
    private double zoomLevel = 10;
    private float tilt, orientation;
    private String mapScheme = "normal.day";
    private final List<MapObject> mapObjects = new ArrayList<>();
    private final List<OnTransformListener> transformListeners = new ArrayList<>();
    private final PositionIndicator positionIndicator = new PositionIndicator();

    public GeoCoordinate getCenter() { return center; }
    public void setCenter(GeoCoordinate center, Animation animation) {
        if (center == null) return;
        this.center = center;
        transformed();
    }

    public double getZoomLevel() { return zoomLevel; }
    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), zoomLevel));
        transformed();
    }
    public double getMinZoomLevel() { return 0; }
    public double getMaxZoomLevel() { return 20; }

    public float getTilt() { return tilt; }
    public void setTilt(float tilt) { this.tilt = tilt; transformed(); }
    public float getOrientation() { return orientation; }
    public void setOrientation(float orientation) { this.orientation = orientation; transformed(); }

    /** Centers on the box and picks the largest zoom level (power-of-two scale) that shows it whole. */
    public void zoomTo(GeoBoundingBox box, Animation animation, float orientation) {
        double latSpan = Math.abs(box.getTopLeft().getLatitude() - box.getBottomRight().getLatitude());
        double lonSpan = Math.abs(box.getBottomRight().getLongitude() - box.getTopLeft().getLongitude());
        // Ignores the animation and the view's pixel size, taking the zoom only from the box's
        // share of the whole world, whereas the HERE SDK fits the box into the map view on screen.
        double zoom = Math.min(Math.log(360 / Math.max(lonSpan, 1e-9)), Math.log(180 / Math.max(latSpan, 1e-9))) / Math.log(2);
        this.center = box.getCenter();
        this.orientation = orientation;
        setZoomLevel(Math.floor(zoom));
    }

    public String getMapScheme() { return mapScheme; }
    public void setMapScheme(String mapScheme) { this.mapScheme = mapScheme; }

    public PositionIndicator getPositionIndicator() { return positionIndicator; }

    public boolean addMapObject(MapObject object) { return object != null && mapObjects.add(object); }
    public boolean addMapObjects(List<MapObject> objects) { return mapObjects.addAll(objects); }
    public boolean removeMapObject(MapObject object) { return mapObjects.remove(object); }
    public boolean removeMapObjects(List<MapObject> objects) { return mapObjects.removeAll(objects); }
    /** Stand-in accessor: the objects currently on the map, in the order added. */
    public List<MapObject> getMapObjects() { return new ArrayList<>(mapObjects); }

    public void addTransformListener(OnTransformListener listener) { transformListeners.add(listener); }

    private void transformed() {
        for (OnTransformListener l : new ArrayList<>(transformListeners)) {
            l.onMapTransformStart();
            // Each setter fires start and then end at once on the caller's thread, whereas the
            // HERE SDK reports transforms as the rendered map moves.
            l.onMapTransformEnd(new MapState());
        }
    }

    public enum Animation { NONE, BOW, LINEAR }

    public interface OnTransformListener {
        void onMapTransformStart();
        void onMapTransformEnd(MapState mapState);
    }
}
