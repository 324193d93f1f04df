/*
 * Registers a script under a hash key with the native library and keeps the returned handle until
 * close releases it once and resets it to zero.
 */
package com.pridatra.internal;

public class ScriptListener
{

    private long _ptr = 0;

    public ScriptListener(String hash, String script)
    {
        _ptr = addScriptListener(hash, script);
    }

    public void close() throws Exception
    {
        if (_ptr != 0)
        {
            removeScriptListener(_ptr);
            _ptr = 0;
        }
    }

    private native long addScriptListener(String key, String script);
    private native void removeScriptListener(long ptr);

    static
    {
        System.loadLibrary("JDRIVE");
    }
}
