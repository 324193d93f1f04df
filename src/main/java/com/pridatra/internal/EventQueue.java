/*
 * Wraps a native event-queue listener, identified by a handle that the native library returns when
 * a listener is added for a named queue. size and pop forward to native calls with that handle.
 * close releases the handle and resets it to zero, after which the object acts as an empty, closed
 * queue. getEventTS pulls the "TS" field out of an event given as JSON text.
 */
package com.pridatra.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class EventQueue
{

    /**
     * Handle to the native listener; zero means there is no listener, either never opened or
     * already closed.
     */
    private long _ptr = 0;
    private static final String TAG = "QueueListener";

    static
    {
        // Loads the native library when the class initialises, before any native method can run.
        System.loadLibrary("JDRIVE");
    }

    /**
     * Leaves the handle at zero, so the instance behaves as already closed.
     */
    protected EventQueue()
    {

    }

    public EventQueue(String queue)
    {
        _ptr = addQueueListener(queue);
    }

    public EventQueue(String queue, boolean updateLastEvent, boolean newSubscription)
    {
        _ptr = addQueueListenerWithOptions(queue, updateLastEvent, newSubscription);
    }

    public int size()
    {
        return ((_ptr == 0) ? 0 : size(_ptr));
    }

    public String pop()
    {
        return ((_ptr == 0) ? "" : pop(_ptr));
    }

    public void close()
    {
        if (_ptr != 0)
        {
            removeQueueListener(_ptr);

            // Zeroing the handle makes a second close do nothing and stops size and pop from using
            // a released handle.
            _ptr = 0;
        }
    }

    public boolean isClosed()
    {
        return (_ptr == 0);
    }

    @SuppressWarnings("unused")
    public String getEventTS(String event)
    {
        // Stays "" when the event has no "TS" key or is not valid JSON.
        String time = "";

        try {
            JSONObject object = new JSONObject(event);

            if (object.has("TS"))
            {
                time = object.getString("TS");
            }
        }
        catch (JSONException e)
        {
            com.pridatra.internal.Log.exception(TAG, e.getMessage());
        }

        return time;
    }
    private native long addQueueListener(String key);
    private native long addQueueListenerWithOptions(String key, boolean updateLastEvent, boolean newSubscription);

    private native String pop(long ptr);
    private native int size(long ptr);
    private native void removeQueueListener(long ptr);

    public String getEvent()
    {
        // On a closed queue this returns null, whereas pop returns "", so callers can tell a
        // closed queue from an empty string.
        return ((_ptr != 0) ? pop() : null);
    }
}
