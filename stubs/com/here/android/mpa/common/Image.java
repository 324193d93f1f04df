// Stand-in for HERE SDK 3.x Image (com.here.android.mpa.common): a marker icon; keeps the drawable resource id.
package com.here.android.mpa.common;

import java.io.IOException;

public class Image {
    private int resourceId;

    public Image() { }

    public void setImageResource(int resourceId) throws IOException { this.resourceId = resourceId; }
}
