// Stand-in for HERE SDK 3.x MapGesture (com.here.android.mpa.mapping): holds gesture listeners; no touch handling (no renderer).
package com.here.android.mpa.mapping;

import android.graphics.PointF;

import com.here.android.mpa.common.ViewObject;

import java.util.ArrayList;
import java.util.List;

public class MapGesture {
    private final List<OnGestureListener> listeners = new ArrayList<>();

    /**
     * Priority and deliverMapObjects are ignored and no listener is ever called, whereas the HERE
     * SDK calls them on touch gestures.
     */
    public void addOnGestureListener(OnGestureListener listener, int priority, boolean deliverMapObjects) { listeners.add(listener); }

    public interface OnGestureListener {
        void onPanStart();
        boolean onTapEvent(PointF point);
        boolean onPinchZoomEvent(float scaleFactor, PointF point);
        void onPinchLocked();
        boolean onMapObjectsSelected(List<ViewObject> objects);

        class OnGestureListenerAdapter implements OnGestureListener {
            @Override public void onPanStart() { }
            @Override public boolean onTapEvent(PointF point) { return false; }
            @Override public boolean onPinchZoomEvent(float scaleFactor, PointF point) { return false; }
            @Override public void onPinchLocked() { }
            @Override public boolean onMapObjectsSelected(List<ViewObject> objects) { return false; }
        }
    }
}
