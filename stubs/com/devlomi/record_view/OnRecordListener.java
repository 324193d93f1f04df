// Stand-in for RecordView 2.x OnRecordListener (com.devlomi.record_view): recording gesture callbacks.
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();
    void onCancel();
    void onFinish(long recordTime);
    void onLessThanSecond();
}
