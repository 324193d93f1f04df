package com.brirario.my20.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;

import com.brirario.my20.app.BrirarioApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * File, unit and device helpers.
 */
public class Utils {

    private static final double KM_PER_MILE = 1.609344;

    private Utils() {
    }

    /**
     * The app's folder for images it makes (signatures), created when missing.
     */
    public static File getPath() {
        File dir = new File(BrirarioApplication.getInstance().getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static double getKmFromMiles(int miles) {
        return miles * KM_PER_MILE;
    }

    /**
     * For example 100 gives "100.00 km / 62.14 mi".
     */
    public static String getKmAndMilesFromKm(double km) {
        return String.format(Locale.US, "%.2f km / %.2f mi", km, km / KM_PER_MILE);
    }

    /**
     * Draws the activity's window content into a bitmap.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView().getRootView();
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG in the cache folder and returns the file.
     */
    public static File saveScreensShot(Bitmap bitmap) throws IOException {
        File file = new File(BrirarioApplication.getInstance().getCacheDir(),
                String.format(Locale.US, "Screenshot_%d.png", System.currentTimeMillis()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationServicesAvailable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Puts a device id in MAC address form: "aabbcc001122" gives "AA:BB:CC:00:11:22". Ids that
     * already have separators keep their pairs.
     */
    public static String convertStringToMadAddressFormat(String deviceId) {
        if (deviceId == null) {
            return "";
        }
        String hex = deviceId.replace(":", "").replace("-", "").toUpperCase(Locale.US);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            builder.append(hex, i, Math.min(i + 2, hex.length()));
        }
        return builder.toString();
    }
}
