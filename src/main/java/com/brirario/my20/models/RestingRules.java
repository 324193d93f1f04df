/*
 * Holds one rest rule (a timestamp, a type such as "34h" and an active flag) and works out when
 * the current rest would end. Both rest methods read the required hours from Session's current
 * cycle rules, ask GraphClockAPI for the last run of consecutive off-duty minutes and add what
 * remains to the current time. Any error in that chain becomes a single null emission.
 */
package com.brirario.my20.models;

import com.brirario.my20.app.Session;
import com.brirario.my20.utils.DateUtils;
import com.brirario.timeclockgraphapi.GraphClockAPI;

import java.util.Date;

import rx.Observable;

import timber.log.Timber;

public class RestingRules {

    private String timestamp;
    private String type;
    private boolean active;
    /**
     * Set once when the class loads, so Session must already hold a cycle with rules by the time
     * RestingRules is first used.
     */
    private static int HOURS_RESTING_DW = Session.getInstance().getCycle().getRules().getDailyOffDutyHours();

    public RestingRules(String timestamp, String type, boolean active ) {
        this.timestamp = timestamp;
        this.type = type;
        this.active = active;
    }

    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Drops every "h" and parses the rest, so "34h" gives 34. Text with other non-digit
     * characters, or a null type, throws.
     */
    public int getHoursFromType() {
        String hours = this.type.replace("h", "");
        return Integer.valueOf(hours);
    }


    public Observable<Date> getRestartTime() {
        if (timestamp != null && timestamp.length() >= 0 && active) {
            // Hours become minutes: 34 weekly hours give 2040.
            int WEEKLY_OFF_DUTY_TIME = Session.getInstance().getCycle().getRules().getWeeklyOffDutyHours() * 60;
            Observable<Integer> restEnd = GraphClockAPI.instance.getLastConsecutiveOffDutyMinutes()
                    .map(minutes -> WEEKLY_OFF_DUTY_TIME - minutes);
            Observable<Date> restDate = restEnd
                    .map(minutes -> DateUtils.nowDate().plusMinutes(minutes).toDate());
            return restDate.onErrorResumeNext(error -> Observable.just(null));

        } else {
            Timber.d("GGRAPH no hay restart");
            // Inactive rules or a null timestamp emit null instead of a date.
            return Observable.just(null);
        }
    }

    /**
     * Same calculation with daily hours instead: 10 hours give 600 minutes, and with 240 already
     * off duty the result is 360 minutes from now.
     */
    public static Observable<Date> getRestDWTime() {

        int DAILY_OFF_DUTY_TIME = Session.getInstance().getCycle().getRules().getDailyOffDutyHours() * 60;
        Observable<Integer> restEnd = GraphClockAPI.instance.getLastConsecutiveOffDutyMinutes()
                .map(minutes -> DAILY_OFF_DUTY_TIME - minutes);
        Observable<Date> restDate = restEnd
                .map(minutes -> DateUtils.nowDate().plusMinutes(minutes).toDate());


        // Errors from the clock source become a null emission, so subscribers see null either on
        // failure or when no date could be worked out.
        return restDate.onErrorResumeNext(error -> Observable.just(null));

    }

}
