// Stand-in for HERE SDK 3.x ViewObject (com.here.android.mpa.common): base of everything drawn on the map.
package com.here.android.mpa.common;

public abstract class ViewObject {
    public Type getBaseType() { return Type.USER_OBJECT; }

    public enum Type { USER_OBJECT }
}
