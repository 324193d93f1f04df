// Stand-in for HERE SDK 3.x MapState (com.here.android.mpa.mapping): the view state passed to transform listeners.
package com.here.android.mpa.mapping;

public class MapState {
    MapState() { }
}
