package com.pridatra.providers;

/**
 * Told of every engine property whose value changes.
 */
public interface PropertyChangedObserver {
    void PropertyChanged(String propertyName, String oldValue, String newValue);
}
