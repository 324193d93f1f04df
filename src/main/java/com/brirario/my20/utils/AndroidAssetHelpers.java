/*
 * Copies assets packaged with the app out to files and reads assets as text. extractGpxFile
 * returns the path of a GPX file in the app's files directory, copying it from assets with
 * copyAsset the first time. copyAsset deletes the target on each failure it catches and closes its
 * streams with closeQuietly. loadJSONFromAsset reads a whole asset into a UTF-8 string.
 */
package com.brirario.my20.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AndroidAssetHelpers {

    /**
     * The same name is used for the file under the files directory and for the asset.
     */
    static final String GPX_FILE_PATH = "master.gpx";
    static final String GPX_ASSET_FILE = "master.gpx";

    private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        File outFile = new File(toPath);
        try {
            // A file here counts as present on the next extractGpxFile call, which then skips the
            // copy, so a failed copy removes it.
            outFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        InputStream in;

        try {
            in = assetManager.open(fromAssetPath);
        } catch (IOException e) {
            e.printStackTrace();
            outFile.delete();
            return false;
        }

        OutputStream out;
        try {
            out = new FileOutputStream(toPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            closeQuietly(in);
            outFile.delete();
            return false;
        }

        // The asset is copied in 1 KB chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[1024];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // out is closed inside the try, so an error on close also deletes the file.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(out);
            outFile.delete();
            return false;
        } finally {
            // in is closed after the copy whether it succeeded or failed.
            closeQuietly(in);
        }

        return true;
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static String extractGpxFile(Context context) {
        String fileLocation = context.getFilesDir() + File.separator + AndroidAssetHelpers.GPX_FILE_PATH;
        File file = new File(fileLocation);
        // An existing file is returned as it is, so a changed asset is not copied again.
        if (file.exists()) {
            return fileLocation;
        } else {
            boolean result = AndroidAssetHelpers.copyAsset(context.getAssets(),
                    AndroidAssetHelpers.GPX_ASSET_FILE,
                    fileLocation);

            // Both branches return the same path, so a failed copy still yields it even though no
            // file may be there.
            if (result) {
                return fileLocation;
            } else {
                return fileLocation;
            }
        }
    }

    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure, such as a missing asset, gives null.
            return null;
        }
        return json;
    }
}
