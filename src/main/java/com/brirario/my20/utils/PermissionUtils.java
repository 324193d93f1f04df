package com.brirario.my20.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Provide helper methods for asking permissions.
 */
public class PermissionUtils {

    /**
     * Check that all given permissions have been granted by verifying that no entry in the
     * given array is of the value {@link PackageManager#PERMISSION_DENIED}.
     *
     * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean isGranted(int[] results) {
        // An empty array counts as granted. A null array is caught and reported as not granted.
        try {
            for (int result : results) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    /**
     * Check that all of the given permissions have been granted and return true or false.
     *
     * @see android.app.Activity#requestPermissions(String[], int)
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // An empty list returns true. A null list, or a check that throws, returns false, and the
        // loop stops at the first missing permission.
        try {

            for (String permission : permissions) {

                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

        } catch (Exception ignored) {
            return false;
        }

        return true;
    }
}
