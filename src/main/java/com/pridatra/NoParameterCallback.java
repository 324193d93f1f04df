package com.pridatra;

/**
 * A callback that takes no arguments, such as the end of a chime.
 */
public interface NoParameterCallback {
    void callback();
}
