// Stand-in for the IOSiX ELD BLE library (com.iosix.eldblelib, vendor AAR, not served): sequence range of the records held in the ELD's memory.
package com.iosix.eldblelib;

public class EldBufferRecord extends EldBroadcast {
    private final int startSeqNo, endSeqNo;

    public EldBufferRecord(int startSeqNo, int endSeqNo) { this.startSeqNo = startSeqNo; this.endSeqNo = endSeqNo; }

    public int getStartSeqNo() { return startSeqNo; }

    public int getEndSeqNo() { return endSeqNo; }
}
