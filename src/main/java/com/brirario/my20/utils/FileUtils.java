package com.brirario.my20.utils;

import com.brirario.my20.app.BrirarioApplication;

import java.io.File;

/**
 * Helper class to clean up files that exist in the app
 */
public class FileUtils {
    /**
     * Delete all the content from the cache folder
     */
    public static void deleteCache() {
        // Any failure is swallowed, so callers cannot tell whether the cache was cleared.
        try {
            File dir = BrirarioApplication.getInstance().getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { /* Ignore this error */ }
    }

    /**
     * Delete all the files within this folder
     *
     * @param dir Folder that needs to be cleaned up
     * @return boolean true if the file deleted successfully
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                // Children go first because File.delete fails on a non-empty directory. The first
                // failure stops the walk and leaves the remaining entries in place.
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
