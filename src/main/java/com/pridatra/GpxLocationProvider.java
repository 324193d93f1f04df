/*
 * Replays a GPX track file as a stream of location updates. start() launches a background thread
 * that keeps re-reading the file at path until stop() clears its active flag. Each pass pulls
 * through the XML and turns every trkpt element into a location stamped with the device clock. It
 * derives bearing and speed from the point before it, hands the result to the provider's listener,
 * and sleeps before the next point. The flag is checked between XML events, so stopping takes
 * effect after the current event or sleep, and start() waits for a terminated thread before
 * creating a new one.
 */
package com.pridatra;

import android.location.Location;

import com.pridatra.internal.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class GpxLocationProvider extends LocationProvider {

    /**
     * Number of milliseconds in a one second.
     */
    private final static long ONE_SECOND = 1000;

    private final static long SPEED = 1;

    /**
     * Tag used for our logs.
     */
    private final static String TAG = "GpxLocationProvider";

    /**
     * Default time in milliseconds to wait in between points from the same track.
     */
    private final static long TIME_IN_BETWEEN_POINTS = ONE_SECOND;
    /**
     * Time in milliseconds to wait in between tracks from the same GPX file.
     */
    private final static long TIME_IN_BETWEEN_TRACKS = 30 * ONE_SECOND;
    /**
     * Time in milliseconds to wait in between processing GPX files.
     */
    private final static long TIME_IN_BETWEEN_FILES = 60 * ONE_SECOND;

    /**
     * The current replay thread, null until start() first runs. stop() only flags it, so a
     * terminated thread stays here until the next start() joins and replaces it.
     */
    private GpxThread gpxThread;
    private String path;
    /**
     * Pause in milliseconds after each point is delivered, which also sets the time gap
     * calculateSpeed divides by.
     */
    private long timeBetweenPoints;

    public GpxLocationProvider(String path) {
        this(path, TIME_IN_BETWEEN_POINTS);
    }

    /**
     * The path is only opened when the thread runs, so a missing file shows up as a logged
     * IOException on each pass rather than here.
     */
    public GpxLocationProvider(String path, long timeBetweenPoints) {
        this.path = path;
        this.timeBetweenPoints = timeBetweenPoints;
    }

    @Override
    public void start() {
        try {
            // A thread told to stop may still be inside a sleep (up to 30 seconds after a track),
            // so join blocks until it exits. A thread that is still active is left running and no
            // second one is created.
            if (gpxThread != null && !gpxThread.isActive()) {
                Log.debug(TAG, "Waiting for previous GPX thread to stop.");
                gpxThread.join();
                gpxThread = null;
            }

            if (gpxThread == null) {
                Log.debug(TAG, "Starting the GPX thread.");
                gpxThread = new GpxThread();
                gpxThread.start();
            }
        } catch (Exception e) {
            // Any failure, such as an interrupt during join, is only logged and gpxThread keeps
            // its old value.
            Log.debug(TAG, e.getMessage());
        }
    }

    @Override
    public void stop() {
        // Only lowers the flag and does not interrupt the thread, so a pending sleep runs to
        // completion before run() returns.
        if (gpxThread != null) {
            gpxThread.terminate();
        }
    }

    protected class GpxThread extends Thread {

        private static final String TAG = "GpxThread";
        /**
         * Written from the caller's thread in terminate() and read by the replay loop, hence
         * volatile.
         */
        private volatile boolean active;

        public GpxThread() {
            this.active = true;
        }

        private boolean isActive() {
            return this.active;
        }

        public void terminate() {
            Log.debug(TAG, "Stopping the GPX thread.");
            this.active = false;
        }

        @Override
        public void run() {
            Log.debug(TAG, "GPX thread started.");

            // Each pass restarts from the first point of the file.
            while(this.active){
                this.processFile();
            }

            Log.debug(TAG, "GPX thread stopped.");
        }

        /**
         * Opens the file afresh on each pass and closes it in finally. Parse, I/O and interrupt
         * failures are logged and end the pass, after which run() tries again while still active.
         */
        private void processFile() {
            InputStreamReader reader = null;

            try {
                reader = new FileReader(new File(path));

                this.parseXml(reader, listener);
            } catch (XmlPullParserException | IOException | InterruptedException e) {
                Log.debug(TAG, e.getMessage());
            } finally {
                if(reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) { }
                }
            }
        }

        void parseXml(InputStreamReader reader, LocationProvider.LocationListener listener) throws XmlPullParserException, InterruptedException, IOException {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

            xmlPullParser.setInput(reader);
            Location previousLocation = null;
            Location currentLocation = null;

            int eventType = xmlPullParser.getEventType();
            String currentElement = null;
            String speedString = null;
            int attributeCount;

            // Checking active here lets terminate() end a pass partway through the file.
            while(eventType != XmlPullParser.END_DOCUMENT && this.active){
                // getName() only names a tag on START_TAG and END_TAG events, the only branches
                // that read currentElement.
                currentElement = xmlPullParser.getName();
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        // A new Location is made per trkpt; only the lat and lon attributes are
                        // read, and any other attributes are ignored.
                        if (currentElement.equalsIgnoreCase("trkpt")){
                            currentLocation = new Location("PridatraMock");
                            attributeCount = xmlPullParser.getAttributeCount();

                            for(int i = 0; i < attributeCount; i++){
                                String attributeName = xmlPullParser.getAttributeName(i);
                                String attributeValue = xmlPullParser.getAttributeValue(i);

                                if("lat".equalsIgnoreCase(attributeName)){
                                    currentLocation.setLatitude(Double.parseDouble(attributeValue));
                                } else if ("lon".equalsIgnoreCase(attributeName)){
                                    currentLocation.setLongitude(Double.parseDouble(attributeValue));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Holds the text of the latest TEXT event, including whitespace between
                        // tags, so at a closing speed tag it is that element's body.
                        speedString = xmlPullParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (currentElement.equalsIgnoreCase("trkpt")){
                            // The time comes from the device clock during replay, not from the GPX
                            // file, so the derived speed depends on replay pacing.
                            currentLocation.setTime(System.currentTimeMillis());
                            // For the first point of a pass there is no predecessor, so bearing
                            // and speed are zero. The placeholder assigned here is replaced by
                            // this point further down.
                            if(previousLocation == null) {
                                previousLocation = new Location("PridatraMock");
                                currentLocation.setBearing(0);
                                currentLocation.setSpeed(0);
                            } else {
                                currentLocation.setBearing(previousLocation.bearingTo(currentLocation));
                                currentLocation.setSpeed(this.calculateSpeed(previousLocation, currentLocation));
                            }

                            if(listener != null){
                                listener.onLocationChange(new com.pridatra.model.Location(
                                        currentLocation.getTime(), currentLocation.getLatitude(), currentLocation.getLongitude()
                                        , currentLocation.getSpeed(), currentLocation.getBearing(), currentLocation.getAccuracy(), 0));
                            }

                            // Sleeping before previousLocation advances means the next point's
                            // clock time is at least timeBetweenPoints later, which is the gap
                            // calculateSpeed uses.
                            Thread.sleep(timeBetweenPoints);
                            previousLocation = currentLocation;
                        } else if (currentElement.equalsIgnoreCase("speed")) {
                            currentLocation.setSpeed(Float.parseFloat(speedString));
                        }
                        else if ("trk".equalsIgnoreCase(currentElement))  {
                            // After each complete track, wait 30 seconds before the next track's
                            // points start.
                            Thread.sleep(TIME_IN_BETWEEN_TRACKS);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        }

        /**
         * Multiplies the distance in meters by 1000 and divides by the millisecond gap, giving
         * meters per second. For example, 5 m apart with a 1000 ms gap gives 5 * 1000 / 1000 = 5.
         * If anything in the computation throws, the starting value 10 is returned.
         */
        private float calculateSpeed(Location from, Location to) {
            float meters = 10;
            try {
                float[] result = new float[2];
                Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
                meters = (result[0] * 1000) / (to.getTime() - from.getTime());
            } catch (Exception e){}
            return meters;
        }
    }
}
