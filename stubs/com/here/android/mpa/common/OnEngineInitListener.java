// Stand-in for HERE SDK 3.x OnEngineInitListener (com.here.android.mpa.common): engine start-up callback.
package com.here.android.mpa.common;

public interface OnEngineInitListener {
    void onEngineInitializationCompleted(Error error);

    enum Error { NONE, UNKNOWN }
}
