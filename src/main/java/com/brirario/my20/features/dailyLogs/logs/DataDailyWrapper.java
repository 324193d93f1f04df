/*
 * Holds one row of the daily log list, built either from an annotation or from a log with its view
 * state. Each row has display text, the yyyy-mm-dd style day key used for sorting, a location,
 * coordinates and a type flag. DailyLogPresenter fills in location and duration after
 * construction. For log rows the id is the log's timestamp in text, which the presenter parses
 * back to compute durations.
 */
package com.brirario.my20.features.dailyLogs.logs;

import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.ExemptionType;
import com.brirario.eldlogapi.model.Log;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.repositories.DailyLogs;
import com.brirario.my20.utils.DateUtils;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class DataDailyWrapper {

  /**
   * Row kinds stored in type. DailyLogPresenter compares these to decide which rows get durations
   * and how rows sort.
   */
  class Type {
    static final int LOG = 0;
    static final int ANNOTATION = 1;
  }

  private String date;
  private String dateYDM;
  /**
   * Starts empty and is set only for log rows by the presenter, so annotation rows keep "".
   */
  private String duration = "";
  private String status = "";
  private String location;
  private String imageType;
  private int type;
  private String id;
  private float longitude;
  private float latitude;
  private String exceptionType;

  DataDailyWrapper(final Annotation annotation) {
    // The annotation's duration becomes hours and minutes after its start time. For example, 1
    // hour 30 minutes prints "<start> | 01hr 30min".
    final Period period = new Period(annotation.getDuration());
    date = String.format(Locale.getDefault(), "%s | %02dhr %02dmin",
        DailyLogs.timeFormatter.print(new DateTime(annotation.getFromTimestamp())),
        period.getHours(),
        period.getMinutes());

    // Annotations leave latitude and longitude at 0, which makes the presenter's location step
    // give them "--" when they have no location.
    dateYDM = DateUtils.toDate(new DateTime(annotation.getFromTimestamp()));
    location = annotation.getLocation();
    type = Type.ANNOTATION;
    id = annotation.getId();
  }

  DataDailyWrapper(final Log log, final LogView logView) {
    date = DailyLogs.timeFormatter.print(new DateTime(log.getTimestamp()));
    latitude = log.getLatitude();
    longitude = log.getLongitude();
    imageType = logView.getState();
    type = Type.LOG;
    status = log.getState();
    // The timestamp as text is the row id. The presenter parses it with Long.valueOf, so it must
    // stay numeric for log rows.
    id = Long.toString(log.getTimestamp());
    location = log.getLocation();
    dateYDM = DateUtils.toDate(new DateTime(log.getTimestamp()));

    // The exemption type is kept only for driving logs or well-waiting exemptions and stays null
    // otherwise. getExemptionType is checked only when the state is not driving.
    if (log.getState().equalsIgnoreCase(LogState.DRIVING.name()) || log.getExemptionType().equals(ExemptionType.WELL_WAITING.name())) {
      this.exceptionType = log.getExemptionType();
    }
  }

  public String getDate() {
    return date;
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(final String duration) {
    this.duration = duration;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(final String location) {
    this.location = location;
  }

  public String getImageType() {
    return imageType;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(final String status) {
    this.status = status;
  }

  public int getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  public float getLongitude() {
    return longitude;
  }

  public float getLatitude() {
    return latitude;
  }

  public String getDateYDM() {
    return dateYDM;
  }

  public String getExceptionType() {
    return exceptionType;
  }

  public void setExceptionType(String exceptionType) {
    this.exceptionType = exceptionType;
  }

  /**
   * Does the same as setDuration; the presenter uses this one when it stores computed durations.
   */
  public void addLogDuration(final String duration) {
    this.duration = duration;
  }
}
