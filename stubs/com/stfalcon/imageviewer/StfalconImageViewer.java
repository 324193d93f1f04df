// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer): a full-screen dialog showing the first image; tap closes it.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.List;

public class StfalconImageViewer<T> {
    private final Dialog dialog;

    private StfalconImageViewer(Builder<T> builder) {
        dialog = new Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(builder.context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dialog.dismiss());
        // Only the first image shows; the library lets the user swipe through every image.
        if (!builder.images.isEmpty()) builder.imageLoader.loadImage(imageView, builder.images.get(0));
        dialog.setContentView(imageView);
    }

    public void show() { dialog.show(); }
    public void dismiss() { dialog.dismiss(); }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> imageLoader;
        private ImageView transitionView;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        /**
         * Stored only; the library animates opening from this view, this stub does not.
         */
        public Builder<T> withTransitionFrom(ImageView imageView) { transitionView = imageView; return this; }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.show();
            return viewer;
        }
    }
}
