/*
 * Lists the ELD connection states, each carrying an integer code from 0 to 4.
 */
package com.brirario.my20.models;

public enum ELDStatus {

    Scanning(0),
    Connecting(1),
    Connected(2),
    Reconnecting(3),
    NotConnected(4);

    private int value;

    ELDStatus(int value) {
        this.value = value;
    }

    public static ELDStatus toELDStatus(String name) {
        try {
            // valueOf matches the exact constant name, so "connected" or null throws and falls
            // back to NotConnected.
            return valueOf(name);
        } catch (Exception ex) {
            return NotConnected;
        }
    }

    public int getValue() {
        return this.value;
    }

}
