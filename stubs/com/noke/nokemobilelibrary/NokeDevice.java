// Stand-in for the Nokē lock SDK NokeDevice (com.noke.nokemobilelibrary): a plain holder of a lock's state; commands sent are kept, no Bluetooth.
package com.noke.nokemobilelibrary;

import java.util.ArrayList;
import java.util.List;

public class NokeDevice {
    private String name, mac, serial, session;
    private int battery, lockState;
    private final List<String> sentCommands = new ArrayList<>();

    public NokeDevice(String name, String mac) { this.name = name; this.mac = mac; }

    public String getName() { return name; }
    public String getMac() { return mac; }
    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public String getSession() { return session; }
    public void setSession(String session) { this.session = session; }
    /** Battery in millivolts. */
    public int getBattery() { return battery; }
    public void setBattery(int battery) { this.battery = battery; }
    /** 0 = unlocked. */
    public int getLockState() { return lockState; }
    public void setLockState(int lockState) { this.lockState = lockState; }

    public void sendCommands(String commands) { sentCommands.add(commands); }
    /** Stand-in accessor: the command strings sent, oldest first. */
    public List<String> getSentCommands() { return new ArrayList<>(sentCommands); }
}
