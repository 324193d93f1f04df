/*
 * Lists the three categories a message can be assigned.
 */
package com.brirario.my20.utils;

public enum MessageCategory {
    DISPATCHER,
    LOAD_RELATED,
    BROADCAST
}
