// Stand-in for ImagePicker 1.7 (com.github.dhaval2404.imagepicker): start() opens the system image picker for result; getFile turns the result into a file (content is copied to the cache dir). Compression and size limits are kept, not applied.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the system image picker for a result and turns the result into a file; unlike ImagePicker,
 * which runs its own activity with camera, crop and compression, the builder here sends a plain
 * get-content request, so the compress and maxResultSize values are stored but never applied.
 */
public class ImagePicker {
    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_FILE_PATH = "extra.file_path";
    private static Context appContext;

    public static Builder with(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Builder(activity);
    }

    public static File getFile(Intent data) {
        if (data == null) return null;
        String path = data.getStringExtra(EXTRA_FILE_PATH);
        if (path != null) return new File(path);
        Uri uri = data.getData();
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        if (appContext == null) return null;
        File file = new File(appContext.getCacheDir(), "image_picker_" + System.currentTimeMillis());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }

    public static class Builder {
        private final Activity activity;
        private int maxSizeKb, maxWidth, maxHeight;
        private String[] mimeTypes = {};

        Builder(Activity activity) { this.activity = activity; }

        public Builder compress(int maxSizeKb) { this.maxSizeKb = maxSizeKb; return this; }
        public Builder galleryMimeTypes(String[] mimeTypes) { this.mimeTypes = mimeTypes; return this; }
        public Builder maxResultSize(int width, int height) { maxWidth = width; maxHeight = height; return this; }

        public void start() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (mimeTypes.length > 0) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
