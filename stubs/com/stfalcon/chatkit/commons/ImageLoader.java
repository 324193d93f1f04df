// Stand-in for ChatKit 0.3.x ImageLoader (com.stfalcon.chatkit.commons): the app loads avatars and pictures into image views.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
