package com.brirario.my20.app;

/**
 * Marker for the views of the presenter contracts.
 */
public interface BaseView {
}
