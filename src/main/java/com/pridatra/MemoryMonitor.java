/*
 * Gathers memory diagnostics for the host app and the device and returns them as strings. It can
 * also dump the Java heap to a file and upload it to the bus URL in chunks. The low-memory, PSS
 * and profile queries are synchronized on the instance and read ActivityManager and Debug afresh
 * on each call. getOverallMemoryProfile combines three private collectors into one JSON object.
 * transmitHeapDump uses a separate static lock and a per-instance flag so only one dump runs per
 * monitor while the other queries stay callable; it reads credentials through JDrive and the
 * installation id through the drive manager before posting.
 */
package com.pridatra;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Base64;

import com.pridatra.internal.JDrive;
import com.pridatra.internal.Log;
import com.pridatra.model.Response;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.DeflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryMonitor {
    private final String TAG = "MemoryMonitor";

    /**
     * Guards only the check-and-set of isTransmitHeapDumpInProgress. Being static, this lock
     * object is shared by every instance, while the flag it guards belongs to each instance.
     */
    private static Object heapLock
            = new Object();

    private Context context;
    private String busUrl;
    private AbstractDriveManager driveManager;

    private String workingDirectory;

    /**
     * Set under heapLock when a dump starts, and cleared without the lock on both exit paths of
     * transmitHeapDump: the dump-failure return and the finally block.
     */
    private volatile boolean isTransmitHeapDumpInProgress = false;

    MemoryMonitor(AbstractDriveManager driveManager, Context context, String busUrl, String workingDirectory) {
        this.driveManager = driveManager;
        this.busUrl = busUrl;
        this.context = context;
        this.workingDirectory = workingDirectory;
    }

    /**
     * Returns "true" or "false" from the system's low-memory flag. If no ActivityManager is
     * available, it reports "true".
     */
    protected synchronized String isSystemMemoryLow(String[] args) {
        String result;
        ActivityManager am
                = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {

            ActivityManager.MemoryInfo memInfo
                    = new ActivityManager.MemoryInfo();

            am.getMemoryInfo(memInfo);

            result = Boolean.toString(memInfo.lowMemory);
        } else {
            result = Boolean.toString(true);
        }

        return result;
    }

    /**
     * Total PSS of this process from Debug.MemoryInfo, in kilobytes, as a decimal string.
     */
    protected synchronized String getTotalMemoryKilobytes(String[] args) {
        String result;
        Debug.MemoryInfo myInfo
                = new Debug.MemoryInfo();

        Debug.getMemoryInfo(myInfo);

        int appPss = myInfo.getTotalPss();
        result = Integer.toString(appPss);

        return result;
    }

    /**
     * Serializes the combined profile, so a section whose collector failed is missing from the
     * text.
     */
    protected synchronized String getMemoryStats(String[] args) {
        return getOverallMemoryProfile().toString();
    }

    /**
     * Transmit a heap dump to the bus.
     *
     * Dumps the heap via Debug.dumpHprofData(filepath) and
     * transmits it in chunks as ping events to the bus. Deletes
     * the file after transmission.
     *
     * @param args
     * @return empty string if the heap dump was written and error message otherwise
     */
    protected String transmitHeapDump(String[] args) {
        // The check and the set happen together under the lock, so two concurrent callers on the
        // same monitor cannot both pass.
        synchronized (heapLock) {
            if ( isTransmitHeapDumpInProgress ) {
                return "A process is already running for heap dump";
            }

            isTransmitHeapDumpInProgress = true;
        }

        // our heap dump file
        String dumpId = Long.toString(new Date().getTime());
        // Milliseconds since the epoch name the file, and the same id fills the dumpid and TS
        // fields of every chunk.
        String heapDumpFileName = "heap_" + dumpId + ".log";

        // rather than implicitly in the local dir, we put it in
        // our working dir
        File heapDumpFile = new File(
                workingDirectory, heapDumpFileName);

        try {

            // Writes the whole heap synchronously before any upload starts. The file can be large,
            // which is why it is streamed below rather than loaded.
            Debug.dumpHprofData(heapDumpFile.getCanonicalPath());

        } catch (IOException e) {
            String errorMessage
                    = "Unable to write heap dump to: "
                        + heapDumpFile.getAbsolutePath();
            Log.exception(TAG, errorMessage);
            Log.exception(TAG, "File write exception\n" + e);

            // The flag must be cleared here because this early return skips the finally block
            // further down.
            isTransmitHeapDumpInProgress = false;

            // return value is whether heap dump failed.
            // since it does, bail before continuing
            return errorMessage;
        }

        // next section streams the file to the bus
        //
        // since heap dump files are too big to fit all
        // into memory, we send it in chunks
        DeflaterInputStream inputStream = null;
        try {
            // Each chunk carries at most 700000 deflated bytes, which encode to roughly 933,000
            // Base64 characters.
            int bufferLength = 700000;
            byte[] bytes = new byte[bufferLength];
            int readBytes;

            String credentialId = "";
            String credentialToken = "";

            // Credentials come back as JSON. optString does not throw when id or token is absent,
            // so the post is still attempted.
            String credentialsJson
                    = JDrive.instance().execute("(lst 'credential')", "");

            JSONObject credentialsJsonObject
                    = new JSONObject(credentialsJson);

            credentialId = credentialsJsonObject.optString("id");
            credentialToken = credentialsJsonObject.optString("token");

            JSONObject body
                    = new JSONObject();

            // A single event object is reused for every chunk: only lastPiece and index change
            // between posts, and content stays a placeholder in the JSON tree.
            JSONObject pingEvent
                    = new JSONObject();

            pingEvent.put("eventType", "ping");
            pingEvent.put("trigger", "heapdump");
            pingEvent.put("dumpid", dumpId);
            pingEvent.put("content", "<content_placeholder>");
            pingEvent.put("lastPiece", false);
            pingEvent.put("TS", dumpId);

            JSONObject installation
                    = new JSONObject();

            installation.put("iid", driveManager.getInstallationId());

            body.put("install", installation);

            FileInputStream fileInput = new FileInputStream(heapDumpFile);

            // helps reduce file size, but adds mem hit
            inputStream = new DeflaterInputStream(fileInput);

            int trailingOffset = 0;
            int validReadBytes;
            // The first read can fill the whole buffer because nothing has been carried over yet.
            readBytes = inputStream.read(bytes, 0, (bytes.length - trailingOffset));
            int count = 0;
            while( readBytes != -1 ) {
                validReadBytes = (readBytes + trailingOffset);

                // to enable streaming bytes into base64 we
                // want each batch to end on a clean boundary
                trailingOffset = (validReadBytes % 3);
                int cleanLength = validReadBytes - trailingOffset;
                String content = Base64.encodeToString(bytes, 0, cleanLength, Base64.NO_WRAP);

                // append the trailing bytes to start of next read
                for (int i = 0; i < trailingOffset; i++) {
                    // Moves the 0 to 2 leftover bytes to the front of the buffer, and the next
                    // read fills the buffer from index trailingOffset onward.
                    bytes[i] = bytes[cleanLength + i];
                }

                // read from the stream. we leave a chunk
                // at the beginning of our read buffer
                readBytes = inputStream.read(bytes, trailingOffset, (bytes.length - trailingOffset));
                // The end of the stream is only known after the following read, so a chunk is
                // marked last when the read after it returns -1.
                boolean isLastPiece = (readBytes == -1);

                // The carried bytes are encoded on their own, with padding, and appended to the
                // final chunk. With no carry this appends nothing.
                if (isLastPiece && validReadBytes > 0) {
                    // only if the buffer += trailing offset didn't total zero
                    String lastByte = Base64.encodeToString(bytes, 0, trailingOffset, Base64.NO_WRAP);
                    content += lastByte;
                }

                pingEvent.put("lastPiece", isLastPiece);

                // Numbers the chunks from 0 in the order they are sent.
                pingEvent.put("index", (count++));

                JSONArray events
                        = new JSONArray();

                events.put(pingEvent);

                // A fresh one-element events array replaces the previous chunk's entry in the
                // reused body.
                body.put("events", events);

                String bodyAsString
                        = body.toString();

                // we replace content placeholder because it is the only
                // part that is base64
                String replacedBody
                        = bodyAsString.replace("<content_placeholder>", content);

                Response pingResult
                        = driveManager.getNetworkProvider().postSync(busUrl, replacedBody, credentialId, credentialToken);

                // A non-200 reply stops the upload: the remaining chunks are not sent, and the
                // file is still deleted below.
                if (pingResult.status != HttpURLConnection.HTTP_OK) {
                    String msg = "Transmitting heap dump " + dumpId + " chunk " + count + " failed with code "
                            + pingResult.status + " and body: " + pingResult.body;
                    Log.warn(TAG, msg);
                    break;
                }
            }

        } catch (Exception e) {
            // Failures while reading credentials, building JSON, compressing or posting are only
            // logged, and the method still returns an empty string.
            Log.exception(TAG,"Failed during transmit of heap dump\n" + e);
        } finally {
            // The flag is cleared before the stream is closed. Closing the DeflaterInputStream
            // also closes the FileInputStream it wraps.
            isTransmitHeapDumpInProgress = false;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.exception(TAG,"Failure closing heap dump input stream.\n" + e);
                }
            }
        }

        try {
            // Deletion is attempted whether or not the upload finished.
            if ( !heapDumpFile.delete() ) {
                Log.warn(TAG,"Did not delete any heap dump file after transmission.");
            }
        } catch (Exception e) {
            Log.exception(TAG,"Failure deleting heap dump file.\n" + e);
        }

        return "";
    }

    /**
     * Lists each running app process visible to this app with its PSS, largest first. On any
     * failure, the empty array created above is returned.
     */
    private JSONArray getMemoryUsageStatistics() {
        JSONArray result
                = new JSONArray();

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses
                    = activityManager.getRunningAppProcesses();

            if (runningAppProcesses == null) {
                runningAppProcesses = new ArrayList<>();
            }

            // pids follows the order of the process list, and getProcessMemoryInfo returns its
            // array in the order of pids, so index i pairs each process with its memory info.
            int[] pids = new int[runningAppProcesses.size()];

            int index = 0;
            for (ActivityManager.RunningAppProcessInfo next : runningAppProcesses) {
                int currentPid = next.pid;
                pids[index] = currentPid;
                index++;
            }

            Debug.MemoryInfo[] procMemInfos
                    = activityManager.getProcessMemoryInfo(pids);

            Gson gson
                    = new Gson();

            List<JSONObject> results
                    = new ArrayList<>();

            for (int i = 0; i < runningAppProcesses.size(); i++) {

                ActivityManager.RunningAppProcessInfo currentAppProcess
                        = runningAppProcesses.get(i);

                Debug.MemoryInfo currentMemoryInfo
                        = procMemInfos[i];

                JSONObject currentAppProcessJson
                        = new JSONObject();

                // Gson copies all fields of the process and memory objects, so the JSON keeps
                // details beyond the three summary keys.
                JSONObject processInfo
                        = new JSONObject(gson.toJson(currentAppProcess));

                JSONObject memInfo
                        = new JSONObject(gson.toJson(currentMemoryInfo));

                currentAppProcessJson.put("pid", currentAppProcess.pid);
                currentAppProcessJson.put("totalPSS",currentMemoryInfo.getTotalPss());
                currentAppProcessJson.put("processName", currentAppProcess.processName);
                currentAppProcessJson.put("processInfo", processInfo);
                currentAppProcessJson.put("memInfo", memInfo);

                results.add(currentAppProcessJson);
            }

            // largest PSS first
            Collections.sort(results, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject o1, JSONObject o2) {
                    try {
                        if (o1.getInt("totalPSS") < o2.getInt("totalPSS")) return 1;
                        if (o1.getInt("totalPSS") == o2.getInt("totalPSS")) return 0;
                        return -1;
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });

            result = new JSONArray(results);

        } catch (Exception e) {
            Log.exception(TAG, "Unable to extract memory-usage-statistics for device.\n" + e);
        }

        return result;
    }

    /**
     * Serializes up to 30 running services through Gson. It returns null if anything fails, and
     * putting null into the profile removes that key.
     */
    private JSONArray getHostAppRunningServices() {
        JSONArray result
                = null;

        try {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningServiceInfo> services
                    = activityManager.getRunningServices(30);

            if (services == null) {
                services = new ArrayList<>();
            }

            Gson gson = new Gson();

            String stringResult = gson.toJson(services);

            result = new JSONArray(stringResult);

        } catch (Exception e) {
            Log.exception(TAG, "Unable to extract running-services-information from device.\n" + e);
        }

        return result;
    }

    /**
     * Gson copies the fields of this process's Debug.MemoryInfo. totalPSS is added by hand because
     * it comes from a method rather than a field. Only JSONException is caught here.
     */
    private JSONObject getHostAppMemStat() {
        JSONObject result
                = null;

        try {
            Debug.MemoryInfo memStat
                    = new Debug.MemoryInfo();

            Debug.getMemoryInfo(memStat);

            Gson gson = new Gson();

            String stringResult = gson.toJson(memStat);

            result = new JSONObject(stringResult);

            result.put("totalPSS", memStat.getTotalPss());

        } catch (JSONException e) {
            Log.exception(TAG,"Unable to extract memory-usage-statistics.\n" + e);
        }

        return result;
    }

    /**
     * put drops a null value, so the profile may lack hostAppMemStat or hostAppRunningServices.
     * memoryStatistics is not null because its collector starts from an empty array.
     */
    private JSONObject getOverallMemoryProfile() {
        JSONObject result
                = new JSONObject();

        try {

            JSONObject memStat
                    = getHostAppMemStat();

            result.put("hostAppMemStat", memStat);

            JSONArray runningServices
                    = getHostAppRunningServices();

            result.put("hostAppRunningServices", runningServices);

            // Thread.activeCount estimates the live threads in the calling thread's group, not the
            // whole process.
            int threadCount = Thread.activeCount();

            result.put("hostAppThreadCount", threadCount);

            JSONArray memoryStatistics
                    = getMemoryUsageStatistics();

            result.put("memoryStatistics", memoryStatistics);
        } catch (JSONException e) {
            Log.exception(TAG,"Unable to extract memory profile for device.\n" + e);
        }

        return result;
    }
}
