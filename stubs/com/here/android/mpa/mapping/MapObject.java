// Stand-in for HERE SDK 3.x MapObject (com.here.android.mpa.mapping): base of markers, circles and routes.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.ViewObject;

public abstract class MapObject extends ViewObject { }
