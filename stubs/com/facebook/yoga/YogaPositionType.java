// Stand-in for Yoga YogaPositionType (com.facebook.yoga): the served yoga AAR needs the Android-only native libyoga.so.
package com.facebook.yoga;

public enum YogaPositionType { RELATIVE, ABSOLUTE }
