package com.pridatra.providers;

import android.util.Base64;

import com.pridatra.AbstractDriveManager;
import com.pridatra.internal.Log;
import com.pridatra.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON bodies to the event bus with the entity's credential as basic authentication.
 */
public class NetworkProvider {
    private static final String TAG = "NetworkProvider";

    // One thread keeps asynchronous posts in the order they were made.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns the HTTP status and body. A post that fails before any response gives status 0 and
     * the error message as body.
     */
    public Response postSync(String url, String body, String entityId, String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            String credential = entityId + ":" + token;
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credential.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            return new Response(status, read(in));
        } catch (IOException e) {
            Log.exception(TAG, "Post failed: " + e.getMessage());
            return new Response(0, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posts on a background thread and hands the response to the callback.
     */
    public void postAsync(final String url, final String body, final String entityId, final String token,
                          final AbstractDriveManager.AddReplResponse callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.addReplResponse(postSync(url, body, entityId, token));
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
