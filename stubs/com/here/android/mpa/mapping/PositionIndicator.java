// Stand-in for HERE SDK 3.x PositionIndicator (com.here.android.mpa.mapping): the "you are here" marker; keeps its visibility.
package com.here.android.mpa.mapping;

public class PositionIndicator {
    private boolean visible;

    public PositionIndicator setVisible(boolean visible) { this.visible = visible; return this; }
}
