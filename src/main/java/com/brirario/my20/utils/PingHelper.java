/*
 * Runs the system ping binary against a host and returns its standard output as text, or an empty
 * string on an I/O failure.
 */
package com.brirario.my20.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import timber.log.Timber;

public class PingHelper {

    private static String commandFormat = "/system/bin/ping -c %s";

    private final String TAG = getClass().getName();

    public static String makePing(String addressName) {
        String str = "";
        try {
            // The address is passed as a single argument so it cannot add extra options
            Process p = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "8", String.valueOf(addressName)});
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            char[] buf = new char[4096];
            StringBuffer output = new StringBuffer();
            int charsRead;

            // Reads until the stream ends; standard error is not collected.
            while ((charsRead = reader.read(buf)) > 0) {
                output.append(buf, 0, charsRead);
            }
            reader.close();
            str = output.toString();

            Timber.d("La repuesta es %s", str);
        } catch (IOException e) {
            // something went wrong
            e.printStackTrace();
        }

        // The result stays empty unless the whole output was read.
        return str;
    }
}
