/*
 * Wraps a list of DailyLog records, which is null if the reply omits it.
 */
package com.brirario.my20.network.responses;

import com.brirario.my20.models.logs.DailyLog;

import java.util.List;

public class DailyLogResponse {
    List<DailyLog> dailyLogs;

    public List<DailyLog> getDailyLogs() {
        return dailyLogs;
    }
}
