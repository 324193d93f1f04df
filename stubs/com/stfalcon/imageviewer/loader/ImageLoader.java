// Stand-in for StfalconImageViewer ImageLoader (com.stfalcon.imageviewer.loader): the app loads one image into a view.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
