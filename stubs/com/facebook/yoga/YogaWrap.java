// Stand-in for Yoga YogaWrap (com.facebook.yoga): the served yoga AAR needs the Android-only native libyoga.so.
package com.facebook.yoga;

public enum YogaWrap { NO_WRAP, WRAP }
