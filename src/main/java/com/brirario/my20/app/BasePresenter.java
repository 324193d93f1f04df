package com.brirario.my20.app;

/**
 * Common presenter contract: every presenter releases its subscriptions in clean().
 */
public interface BasePresenter<V> {

    void clean();
}
