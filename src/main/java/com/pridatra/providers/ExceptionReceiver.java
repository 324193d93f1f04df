package com.pridatra.providers;

import com.pridatra.DriveException;

/**
 * Receives the exceptions the engine raises, on a thread of its own.
 */
public interface ExceptionReceiver {
    void receiveException(DriveException exception);
}
